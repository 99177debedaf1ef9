/*
 * Configures byte-level settings through write-only setters: four of them take byte arrays and two
 * take a single byte.
 */
package app.auth;

public interface OcraOptions extends BaseOptions {
    void setCdol(byte[] cdol);

    void setCid(byte cid);

    void setIad(byte[] iad);

    void setIaf(byte iaf);

    void setIpb(byte[] ipb);

    void setMacPadding(byte[] padding);
}
