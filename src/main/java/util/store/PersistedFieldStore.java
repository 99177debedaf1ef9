package util.store;

import java.util.HashMap;
import java.util.Map;

import util.cache2.TokenStore;
import util.crypto4.KeyStore2;
import util.token2.TokenField;

/**
 * The innermost layer of a stored token: each field is read from and written to the token's
 * record in the token store, under the field codes that SecureTokenStore.persist writes.
 */
public class PersistedFieldStore implements KeyStore2 {
    private final String name;
    private final TokenStore store;

    public PersistedFieldStore(String name, TokenStore store) {
        this.name = name;
        this.store = store;
    }

    @Override
    public byte[] getValue(TokenField field) {
        return store.readBlob(name, codeOf(field));
    }

    @Override
    public void setField(TokenField field, byte[] value) {
        Map<String, byte[]> fields = new HashMap<String, byte[]>();
        fields.put(codeOf(field), value);
        store.update(name, fields);
    }

    private static String codeOf(TokenField field) {
        switch (field) {
            case SECURE_SCHEME_VERSION: return TokenStore.TokenField.VSS.getCode();
            case FINGERPRINT: return TokenStore.TokenField.FINGERPRINT.getCode();
            case PROVISIONING_PROTOCOL_VERSION: return TokenStore.TokenField.PPVERSION.getCode();
            case COUNTER: return TokenStore.TokenField.COUNTER.getCode();
            case KEY: return TokenStore.TokenField.KEY.getCode();
            case TOKEN_SEQUENCE_NUMBER: return TokenStore.TokenField.TSN.getCode();
            case DYNAMIC_SALT: return TokenStore.TokenField.SALTDYN.getCode();
            case IV: return TokenStore.TokenField.IV.getCode();
            case TOKEN_TYPE: return TokenStore.TokenField.TOKENTYPE.getCode();
            case KEY_SIZE: return TokenStore.TokenField.KEYLENGTH.getCode();
            case USER_TOKEN_ID: return TokenStore.TokenField.UTI.getCode();
            case VIC_ATC: return TokenStore.TokenField.VICATC.getCode();
            case VIC_TC: return TokenStore.TokenField.VICTC.getCode();
            case AUTHENTICATION: return TokenStore.TokenField.AUTHENTICATION.getCode();
            case TOKEN_UUID: return TokenStore.TokenField.TOKEN_UUID.getCode();
            case IV_AWK: return TokenStore.TokenField.IV_AWK.getCode();
            default: return TokenStore.TokenField.SALTKEK.getCode();
        }
    }
}
