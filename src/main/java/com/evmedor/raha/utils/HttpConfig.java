/*
 * Holds HTTP client settings as plain get/set pairs. The charset defaults to "utf-8", while the
 * timeouts, proxy host and proxy port stay null until a setter assigns them.
 */
package com.evmedor.raha.utils;

public class HttpConfig
{
    private String charset = "utf-8";

    /**
     * Timeouts and the proxy port are boxed Integer, so a getter returns null rather than 0 when
     * nothing has been set.
     */
    private Integer connect_time_out = null;

    private Integer socket_time_out = null;

    private String proxyHost = null;

    private Integer proxyPort = null;

    public String getCharset()
    {
        return charset;
    }

    public Integer getConnectTimeout()
    {
        return connect_time_out;
    }

    public String getProxyHost()
    {
        return proxyHost;
    }

    public Integer getProxyPort()
    {
        return proxyPort;
    }

    public Integer getSocketTimeout()
    {
        return socket_time_out;
    }

    public void setCharset(String charset)
    {
        this.charset = charset;
    }

    public void setConnectTimeout(Integer connectTimeout)
    {
        this.connect_time_out = connectTimeout;
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(Integer proxyPort)
    {
        this.proxyPort = proxyPort;
    }

    public void setSocketTimeout(Integer socketTimeout)
    {
        this.socket_time_out = socketTimeout;
    }
}
