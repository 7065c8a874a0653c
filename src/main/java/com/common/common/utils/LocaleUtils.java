/*
 * Maps the device's country and locale to numeric ids using a JSON asset that Gson parses into
 * LocaleBean, and offers a few small locale helpers. loadConfig parses the asset once and keeps it
 * in config. getCachedCountryId and getLanguageIndex store their first result in fields of the
 * singleton, so later changes to the channel country or the device locale go unseen while it
 * lives. A failure during either lookup is logged, and the id chosen so far is kept and cached.
 */
package com.common.common.utils;

import app.diagnostics.ChannelInfo;
import app.diagnostics.Logger2;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName LocaleUtils
 */
public class LocaleUtils {

    private static LocaleUtils instance;
    private LocaleUtils() {
    }


    public static LocaleUtils getInstance() {
        if (null == instance) {
            instance = new LocaleUtils();
        }
        return instance;
    }

    /**
     * config stays null while the asset is missing or empty, so every call rereads it until it
     * parses.
     */
    private LocaleBean config;
    /**
     * null means not yet computed; once set, later calls skip the config entirely.
     */
    private Integer cachedCountryId;
    private Integer cachedLanguageId;

    private LocaleBean loadConfig(Context context) {
        if (null == config) {
            // readAsset returns an empty string when the asset cannot be opened, and in that case
            // no parse is tried.
            String contents = readAsset("app-locale-config.json",context);
            if (!TextUtils.isEmpty(contents)) {
                Gson gson = new Gson();
                LocaleBean locale = gson.fromJson(contents, LocaleBean.class);
                // Gson gives null for input that holds no JSON value, such as spaces only; the
                // exception thrown here is caught and logged by the id methods.
                if (null == locale) {
                    throw new RuntimeException("app-locale-config.json parse fail.");
                }
                config = locale;
            }
        }
        return config;
    }

    private static String readAsset(String assetName, Context context) {
        StringBuilder buf = new StringBuilder();
        InputStreamReader json = null;
        BufferedReader in = null;
        try {
            json = new InputStreamReader(context.getAssets().open(assetName));
            in = new BufferedReader(json);
            String str;

            // readLine drops line breaks, so the lines are joined directly, which JSON does not
            // mind.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e)
        {
            // On an IOException, whatever was read so far, possibly nothing, is returned.
            e.printStackTrace();
        }
        finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            if (null != json) {
                try {
                    json.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return buf.toString();
    }


    /**
     * 获取 国家区域
     *
     * @param context
     * @return
     */
    public int getCachedCountryId(Context context) {
        if (null == cachedCountryId) {
            // 999 is set before the lookup, so an empty config or an exception leaves 999 cached.
            cachedCountryId = 999;
            try {
                String code = ChannelInfo.getInstance().getCountryCode();
                LocaleBean localeBean = loadConfig(context);
                if (null == localeBean) {
                    return cachedCountryId;
                }
                Map<String, Integer> country = localeBean.getCountry();
                // Example: with country {"us": 1, "ot": 50}, channel code "us" gives 1 and "br"
                // gives 50; keys must match the code exactly, case included.
                if (country.containsKey(code)) {
                    cachedCountryId = country.get(code);
                } else {
                    // Unknown codes fall back to the "ot" entry; if "ot" is absent 999 is
                    // kept.
                    Integer other = country.get("ot");
                    cachedCountryId = null != other ? other : 999;
                }
            } catch (Exception e3) {
                Logger2.log("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return cachedCountryId;
    }

    /**
     * 获取当前语言
     *
     * @param context
     * @return
     */
    public Locale getLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * 是否中国大陆 IP：按服务器查到并保存的国家码（DevicesUtils.fetchCountryCode）判断，1 是，0 不是，-1 尚未查到
     */
    public int checkMainland(Context context) {
        // Only lowercase "cn" counts, so "CN" gives 0.
        String code = SharedPreferencesUtil.getInstance().getString(context, "online_iso_country_code", "");
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        return "cn".equals(code) ? 1 : 0;
    }

    /**
     * 获取 countryid
     *
     * @param context
     * @param code
     * @return
     */
    public int getCountryId(Context context, String code) {
        // Unlike getCachedCountryId, this looks up the given code on every call and caches
        // nothing.
        int id = 999;
        try {
            LocaleBean localeBean = loadConfig(context);
            if (null == localeBean) {
                return id;
            }
            Map<String, Integer> country = localeBean.getCountry();
            if (country.containsKey(code)) {
                id = country.get(code);
            } else {
                id = country.get("ot");
            }
        } catch (Exception e3) {
            Logger2.log("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
        }
        return id;
    }

    public String getLanguage(Context context) {
        Locale locale = getLocale(context);
        String code = locale.getLanguage();

        // The result uses the older ISO 639 codes for Hebrew, Indonesian and Yiddish, whichever
        // form Locale reports.
        switch (code) {
            case "he":
                code = "iw";
                break;
            case "id":
                code = "in";
                break;
            case "yi":
                code = "ji";
                break;
            default:
                break;
        }
        return code;
    }


    /**
     * 获取语言完整标签
     * @param context
     * @return
     */
    public String getLocaleTag(Context context) {
        Locale locale = getLocale(context);
        String code;
        // From API 21 this is a BCP 47 tag such as "zh-Hant-TW"; before that, an underscore form
        // such as "zh_TW".
        if (Build.VERSION.SDK_INT >= 21) {
            code = locale.toLanguageTag();
        } else {
            code = locale.toString();
        }
        return code;
    }

    /**
     * 获取当前语言ID
     * @param context
     * @return
     */
    public int getLanguageIndex(Context context) {
        if (null == cachedLanguageId) {
            // 0 is stored first, so a missing config, an unknown language or an exception leaves 0
            // cached.
            cachedLanguageId = 0;
            try {
                String code = getLocaleTag(context);
                LocaleBean localeBean = loadConfig(context);
                if (null == localeBean) {
                    return cachedLanguageId;
                }
                Map<String, LocaleBean.LocaleData>  localeMap = localeBean.getLanguages();
                if (code.length() >= 2) { //必须要保证一个语言吧！不然都没办法处理的
                    // The first two characters of the tag pick the language entry, e.g. "zh" from
                    // "zh-Hant-TW"; a three-letter code such as "fil" is looked up as "fi".
                    LocaleBean.LocaleData localeData = localeMap.get(code.substring(0, 2)); //先获取语言
                    if (null != localeData) {
                        //然后开始分别处理各种语言的命名和id
                        Map<String, Integer> scriptVal = localeData.getScript(); //以下是具体的分类啦
                        if (null != scriptVal) {
                            Set<String> keySet = scriptVal.keySet();
                            for (String key : keySet) {
                                // Script keys are matched as substrings of the whole tag, and the
                                // first match in the map's iteration order wins: with script
                                // {"Hant": 3}, "zh-Hant-TW" gives 3 while "zh-CN" falls through to
                                // def.
                                if (code.contains(key)) {
                                    cachedLanguageId = scriptVal.get(key);
                                    // If the matched value is null, 0 is returned but the field
                                    // stays null, so the next call repeats the lookup.
                                    return cachedLanguageId != null ? cachedLanguageId : 0;
                                }
                            }
                        }
                        cachedLanguageId = localeData.getDef();
                    }
                }
            } catch (Exception e) {
                Logger2.log("COM-LocaleUtils","app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            }
        }
        return cachedLanguageId;
    }

    @Keep
    public static class LocaleBean {
        public Map<String, Integer> country;
        public Map<String, LocaleData> languages;
        public int version;

        public Map<String, Integer> getCountry() {
            return country;
        }

        public void setCountry(Map<String, Integer> country) {
            this.country = country;
        }

        public Map<String, LocaleData> getLanguages() {
            return languages;
        }

        public void setLanguages(Map<String, LocaleData> languages) {
            this.languages = languages;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * def is the id used when no script key matches; script maps substrings of a locale tag to
         * ids.
         */
        @Keep
        public static class LocaleData {
            public int def;
            public Map<String, Integer> script;

            public int getDef() {
                return def;
            }

            public void setDef(int def) {
                this.def = def;
            }

            public Map<String, Integer> getScript() {
                return script;
            }

            public void setScript(Map<String, Integer> script) {
                this.script = script;
            }
        }
    }


}
