// Stand-in for the analytics SDK's server settings (com.qihoo.sdk.report.e_2): holds them.
package com.qihoo.sdk.report;

public class e_2 {
    final String host;
    final String encrypt;
    final String config;

    public e_2(String host, String encrypt, String config) {
        this.host = host;
        this.encrypt = encrypt;
        this.config = config;
    }

    @Override
    public String toString() {
        return "host=" + host + ", encrypt=" + encrypt + ", config=" + config;
    }
}
