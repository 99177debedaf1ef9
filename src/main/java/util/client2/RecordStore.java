package util.client2;

import java.util.List;

import util.callback.ErrorCallback;
import util.callback.HeadersCallback;
import util.http2.ResponseTypes.BaseResponse;
import util.http2.ResponseTypes.HeadersResponse;

/**
 * Provides methods for storing data.
 * */
public interface RecordStore {

    /**
     * Stores a series of fields given as a {@code List<String>}.
     *
     * @param clearMessage
     * @param listener -- This receives a confirmation if the storage is successful or not.
     */
    void putItems(byte[] clearMessage, List<String> psid, ErrorCallback listener);

    /**
     * @param clearMessage
     * @param keys
     * @return
     * @throws ClientException
     */
    BaseResponse queryItems(byte[] clearMessage, List<String> keys) throws ClientException;

    /**
     * Post a binary message/record.
     *
     * @param clearMessage
     * @param listener -- Receives a confirmation if the transmission is successful or not.
     */
    void putRecord(byte[] clearMessage, HeadersCallback listener);

    /**
     * @see #putRecord(byte[], HeadersCallback)
     *
     * @param clearMessage
     * @return
     */
    HeadersResponse fetchRecord(byte[] clearMessage) throws ClientException;

}
