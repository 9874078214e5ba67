/*
 * Carries the gateway address and the paths and passwords of the client keystore and trust
 * keystore that SslSocketClient.init loads. The fields are assigned only in the constructor and
 * read through getters. They are package-private and not final.
 */
package com.cmcc.rd.aoi.client.demo.ssl;

public class SSLSocketConfig {

    String ip;

    int port;

    String clientKeystorePath;

    String clientKeystorePass;

    /**
     * Password of the key entry inside the client keystore, passed to KeyManagerFactory.init. The
     * starters set it equal to clientKeystorePass.
     */
    String clientKeyPassInKeystore;

    /**
     * The keystore whose certificates initialise the TrustManagerFactory that checks the server.
     */
    String clientTrustKeystorePath;

    String clientTrustKeystorePass;

    public SSLSocketConfig(String ip, int port, String clientKeystorePath, String clientKeystorePass,
            String clientKeyPassInKeystore, String clientTrustKeystorePath, String clientTrustKeystorePass) {
        this.ip = ip;
        this.port = port;
        this.clientKeystorePath = clientKeystorePath;
        this.clientKeystorePass = clientKeystorePass;
        this.clientKeyPassInKeystore = clientKeyPassInKeystore;
        this.clientTrustKeystorePath = clientTrustKeystorePath;
        this.clientTrustKeystorePass = clientTrustKeystorePass;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getClientKeystorePath() {
        return clientKeystorePath;
    }

    public String getClientKeystorePass() {
        return clientKeystorePass;
    }

    public String getClientKeyPassInKeystore() {
        return clientKeyPassInKeystore;
    }

    public String getClientTrustKeystorePath() {
        return clientTrustKeystorePath;
    }

    public String getClientTrustKeystorePass() {
        return clientTrustKeystorePass;
    }

}
