/*
 * Turns incoming push messages into a JSON string passed to BaseActivityHelper.setGlobeIntent.
 * Messages arrive either as an Android Bundle, reported as app state "inactive", or as a Firebase
 * RemoteMessage, reported as "active". Both paths copy the message ID and up to three custom
 * fields into a map and hand it to convertData. convertData drops IDs already held in the messages
 * list and forwards only messages that carry a type field. Each accepted call still reports a
 * "cm_message" event, whether the message is a duplicate or not. Unless the "disable_fcm" online
 * parameter is 1, the constructor enables auto-init and tries to start an optional helper.
 */
package com.weltaria.third.manager;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.weltaria.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.utils.ConvertUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class FCMManagerImp implements FCMManager {
    private static final String TAG = "DBT-FCMManager";
    private static final String FCM_Action = "FCM_ACTION";
    private static final String FCM_DataField = "FCM_DATAFEILD";
    private static final String FCM_Type = "FCM_TYPE";
    private static final String FCM_Message_ID_KEY = "google.message_id";
    /**
     * IDs already processed, shared by both receive paths and kept for the life of this object, so
     * a message seen through both paths is handled once.
     */
    private List<String> messages;

    public FCMManagerImp() {
        messages = new ArrayList();
        // Only a value of exactly 1 skips setup; anything else, including the default 0, turns on
        // auto-init.
        boolean isDisabledFirebase = ConvertUtils.getInt(BaseActivityHelper.getOnlineConfigParams("disable_fcm"), 0) == 1;
        if (!isDisabledFirebase) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            checkAndSetUpOneSignalPlugin();
        }
    }

    /**
     * Loads the helper class by name and calls its no-argument initSDK by reflection, so the class
     * need not exist at compile time. Any failure, including the class being absent, is only
     * logged.
     */
    void checkAndSetUpOneSignalPlugin() {
        try {

            Class<?> oneSignal = Class.forName("com.dbt.common.third.OneSignalHelper");
            Object obj = oneSignal.newInstance();
            Method method = oneSignal.getDeclaredMethod("initSDK");
            method.invoke(obj);
        } catch (Exception e) {
            UserApp.LogD(TAG, "OneSignal not Found!");

        }

    }


    /**
     * Holder for the three custom fields. type is set on every instance that reaches
     * handleMessage, while action and dataField may stay null.
     */
    static class FcmMessage {
        private String type;
        private String action;
        private String dataField;

        public String getType() {
            return this.type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAction() {
            return this.action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDataField() {
            return this.dataField;
        }

        public void setDataField(String dataField) {
            this.dataField = dataField;
        }
    }

    @Override
    public void receiveMessageFromBundle(Bundle bundle) {
        UserApp.LogD(TAG, "receiveMessageFromBundle");
        if (this.isValidFCMBundle(bundle)) {
            // isValidFCMBundle has confirmed the key exists, but a null value under it still
            // becomes the string "null" through the concatenation.
            String messageId = bundle.get(FCM_Message_ID_KEY) + "";
            Map<String, String> message = new HashMap();
            message.put(FCM_Message_ID_KEY, messageId);
            // These casts throw ClassCastException if a field holds a non-String value, and
            // nothing in this method catches it.
            String type = (String) bundle.get(FCM_Type);
            String action = (String) bundle.get(FCM_Action);
            String dataField = (String) bundle.get(FCM_DataField);
            // Only fields that are present are copied, so the containsKey checks in convertData
            // reflect what the sender actually included.
            if (type != null) {
                message.put(FCM_Type, type);
            }

            if (action != null) {
                message.put(FCM_Action, action);
            }

            if (dataField != null) {
                message.put(FCM_DataField, dataField);
            }

            this.convertData(message);
            HashMap<String, Object> params = new HashMap();
            params.put("type", "fcm");
            params.put("appState", "inactive");
            // Sent after convertData whether or not the message was new; only appState tells this
            // path apart from the RemoteMessage path.
            BaseActivityHelper.onNewEvent("cm_message", params, new int[]{1});
        }
    }

    @Override
    public void receiveMessageFromRemoteMessage(Object message) {
        UserApp.LogD(TAG, "receiveMessageFromRemoteMessage");
        RemoteMessage remoteMessage = (RemoteMessage) message;
        String messageId = remoteMessage.getMessageId();
        // A message without an ID is ignored entirely, with no event, because deduplication is
        // keyed on the ID.
        if(messageId == null) return;
        Map<String, String> data = remoteMessage.getData();
        Map<String, String> message1 = new HashMap();
        message1.put(FCM_Message_ID_KEY, messageId);
        String type = data.get(FCM_Type);
        String action = data.get(FCM_Action);
        String dataField = data.get(FCM_DataField);
        if (type != null) {
            message1.put(FCM_Type, type);
        }

        if (action != null) {
            message1.put(FCM_Action, action);
        }

        if (dataField != null) {
            message1.put(FCM_DataField, dataField);
        }

        this.convertData(message1);
        HashMap<String, Object> params = new HashMap();
        params.put("type", "fcm");
        params.put("appState", "active");
        BaseActivityHelper.onNewEvent("cm_message", params, new int[]{1});
    }

    /**
     * Example: a bundle and a RemoteMessage both carrying ID "m1" and a type. The first call adds
     * "m1" and calls handleMessage; the second finds "m1" and does nothing. A message without
     * FCM_TYPE is still recorded as seen but is never handled.
     */
    private void convertData(Map<String, String> message) {
        String messageId = message.get(FCM_Message_ID_KEY);
        if (!this.messages.contains(messageId)) {
            this.messages.add(messageId);
            if (message.containsKey(FCM_Type)) {
                FcmMessage fcmMessage = new FcmMessage();
                fcmMessage.setType(message.get(FCM_Type));
                if (message.containsKey(FCM_Action)) {
                    fcmMessage.setAction(message.get(FCM_Action));
                }

                if (message.containsKey(FCM_DataField)) {
                    fcmMessage.setDataField(message.get(FCM_DataField));
                }

                this.handleMessage(fcmMessage);
            }
        }
    }

    private void handleMessage(FcmMessage fcmMessage) {
        JSONObject object = new JSONObject();

        try {
            object.put(FCM_Type, fcmMessage.getType());
            // JSONObject.put with a null value removes the key, so a missing action or dataField
            // is simply absent from the JSON.
            object.put(FCM_Action, fcmMessage.getAction());
            object.put(FCM_DataField, fcmMessage.getDataField());
            String jsonmessage = object.toString();
            UserApp.LogD(TAG, "==jsonmessage==" + jsonmessage);
            BaseActivityHelper.setGlobeIntent(jsonmessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isValidFCMBundle(Bundle bundle) {
        // Any exception while reading the keys, such as from a null bundle, leaves the result
        // false.
        boolean contain = false;
        try {
            Set<String> keys = bundle.keySet();
            contain = keys.contains(FCM_Message_ID_KEY);
        }catch (Exception e){

        }
        return contain;
    }
}
