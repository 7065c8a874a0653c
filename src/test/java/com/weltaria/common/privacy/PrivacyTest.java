/*
 * Runs under the zh-rCN resource qualifier and checks two parts of the privacy flow. The first is
 * the accepted flag that AgreementNavigator reads after PrivacyHelper sets it. The second is the
 * policy link, which starts FeedBackAct with an offline URL that the page then loads into its
 * WebView.
 */
package com.weltaria.common.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.game.GameStart;
import com.common.game.MainGameAct;
import com.wedobest.feedback.FeedBackAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import privacy.AgreementNavigator;

/**
 * The privacy agreement and the policy pages as the start joins them (domestic app, Chinese OS).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PrivacyTest {

    /** Not agreed at first; once the user agrees, the provider reports it. */
    @Test
    public void agreementIsReadThroughTheProvider() {
        GameStart.start();
        // A fresh start has not marked agreement.
        assertFalse(AgreementNavigator.isPrivacyAccepted());
        PrivacyHelper.markAgreed();
        assertTrue(AgreementNavigator.isPrivacyAccepted());
    }

    /** The privacy policy opens the policy page on the local asset, and the page shows it. */
    @Test
    public void privacyPolicyPageShowsTheLocalPolicy() {
        MainGameAct act = GameStart.start();
        AgreementNavigator.gotoPrivacyPolicyStatic(act);
        // The navigator only starts an intent; the page itself is built from that same intent
        // below.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:///android_asset/privacy.html", intent.getStringExtra("offlineUrl"));

        FeedBackAct page = Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
        assertEquals("Privacy Policy", page.getTitle().toString());
        // The page's WebView is the first child of the content view, and its last loaded URL must
        // equal the offlineUrl extra.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
    }
}
