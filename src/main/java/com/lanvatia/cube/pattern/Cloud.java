/*
 * Describes the cloud engine endpoint: constructors chain down to the five-argument one, which
 * fills every field and enables the engine, and toJsonObject turns the settings into JSON,
 * rejecting a missing server. For example Cloud("host") goes to Cloud("host", WEBSOCKET), then
 * ("host", WEBSOCKET, 20, 60), then ("host", WEBSOCKET, "", 20, 60).
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云引擎属性封装
 */
public class Cloud {
    
    private boolean enable;
    private String server;
    private Protocol protocol;
    private String serverList;
    private int connectTimeout;
    private int serverTimeout;
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
    public Protocol getProtocol() { return protocol; }
    public void setProtocol(Protocol protocol) { this.protocol = protocol; }
    public String getServerList() { return serverList; }
    public void setServerList(String serverList) { this.serverList = serverList; }
    public int getConnectTimeout() { return connectTimeout; }
    public void setConnectTimeout(int connectTimeout) { this.connectTimeout = connectTimeout; }
    public int getServerTimeout() { return serverTimeout; }
    public void setServerTimeout(int serverTimeout) { this.serverTimeout = serverTimeout; }
    
    public Cloud(String server) {
        this(server, Protocol.WEBSOCKET);
    }

    public Cloud(String server, Protocol protocol) {
        this(server, protocol, 20, 60);
    }

    public Cloud(String server, int connectTimeout, int serverTimeout) {
        // The empty string selects the String serverList overload, so this path also uses
        // WebSocket with an empty server list.
        this(server, "", connectTimeout, serverTimeout);
    }

    public Cloud(String server, Protocol protocol, int connectTimeout, int serverTimeout) {
        this(server, protocol, "", connectTimeout, serverTimeout);
    }

    public Cloud(String server, String serverList, int connectTimeout, int serverTimeout) {
        this(server, Protocol.WEBSOCKET, serverList, connectTimeout, serverTimeout);
    }

    /**
     * Every constructor ends here, so each new instance starts enabled until setEnable changes it.
     */
    public Cloud(String server, Protocol protocol, String serverList, int connectTimeout, int serverTimeout) {
        this.setEnable(true);
        // 接入地址
        this.setServer(server);
        // 默认设置接入协议为WebSocket
        this.setProtocol(protocol);
        // 默认的服务器列表为空
        this.setServerList(serverList);
        // 连接超时时间默认为20s
        this.setConnectTimeout(connectTimeout);
        // 超时默认为1分钟
        this.setServerTimeout(serverTimeout);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // Enable is written as 1 or 0 rather than as a boolean.
        json.put("enable", this.isEnable() ? 1 : 0);
        if(this.getServer() == null) {
            throw new JSONException("cloud server is null.");
        }
        json.put("server", this.getServer());
        // Protocol is sent as its getValue() result and left out when null; a serverList of "" is
        // still written, since only null is skipped.
        if(this.getProtocol() != null) {
            json.put("protocol", this.getProtocol().getValue());
        }
        if(this.getServerList() != null) {
            json.put("serverList", this.getServerList());
        }
        json.put("connectTimeout", this.getConnectTimeout());
        json.put("serverTimeout", this.getServerTimeout());
        return json;
    }
    
    @Override
    public String toString() {
        try {
            return this.toJsonObject().toString();
        } catch (Exception e) {}

        return super.toString();
    }
}
