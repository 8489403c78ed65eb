/*
 * An immutable reply holding a numeric status, an optional JSON body and the value stored as
 * setCookie, with equality and hashing over all three.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONObject;

public final class Response {
    /**
     * This may be null, for example for a reply without a body; equals and hashCode both handle a
     * null body.
     */
    public final JSONObject data;
    public final int status;
    /**
     * This must be non-null, because equals and hashCode call its methods directly.
     */
    public final Object setCookie;

    public Response(int status, JSONObject data, List setCookie) {
        this.status = status;
        this.data = data;
        this.setCookie = setCookie;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Response)) {
            return false;
        }
        Response response = (Response) obj;
        if (this.status == response.status && Intrinsics.areEqual(this.data, response.data) && this.setCookie.equals(response.setCookie)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode = Integer.hashCode(this.status) * 31;
        JSONObject data = this.data;
        // The hash is (status·31 + dataHash)·31 + setCookieHash, so a null body contributes 0;
        // with status 200, no body and a setCookie hash of 5, the result is 200·31·31 + 5 =
        // 192205.
        return this.setCookie.hashCode() + ((hashCode + (data == null ? 0 : data.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "Response(status=" + this.status + ", data=" + this.data + ", setCookie=" + this.setCookie + ")";
    }
}
