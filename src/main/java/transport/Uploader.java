package transport;

/**
 * Accepts a built send request together with the callback to pass on.
 */
interface Uploader {
    void upload(l_2 transportContext, q0.h_2 callback);
}
