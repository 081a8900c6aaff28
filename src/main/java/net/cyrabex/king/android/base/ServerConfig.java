/*
 * Holds three API base URLs and a config name as a ConfigItem. getContent serialises the whole
 * object to JSON with Gson, and getName returns the config name; all fields default to empty
 * strings.
 */
package net.cyrabex.king.android.base;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import com.cyrabex.configfactory.store.ConfigItem;

/**
 * 存储服务器配置.
 */

public final class ServerConfig implements ConfigItem {
    // JSON keys stay as stored
    @SerializedName("a")
    private String apiUrl = "";
    /**
     * Because getContent serialises every field, configName is stored inside the content as key d
     * as well as being returned by getName.
     */
    @SerializedName("b")
    private String openApiUrl = "";
    @SerializedName("c")
    private String qtApiUrl = "";
    @SerializedName("d")
    private String configName = "";
    
    @Override
    public final String getContent() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public final void setConfigName(String configName) {
        this.configName = configName;
    }

    @Override
    public final String getName() {
        return configName;
    }

    public final void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public final void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public final void setQtApiUrl(String qtApiUrl) {
        this.qtApiUrl = qtApiUrl;
    }

    @Override
    public final String toString() {
        // This text is used only for logging; the stored form is the JSON from getContent.
        return "QFConfig{" +
                "apiUrl='" + apiUrl + '\'' +
                ", openAipUrl='" + openApiUrl + '\'' +
                ", qtApiUrl='" + qtApiUrl + '\'' +
                ", configName='" + configName + '\'' +
                '}';
    }
    
}
