// Stand-in for the Tealium SDK's RemoteCommand (not served by Maven Central): the base of a command
// that a tag payload names. The Tealium stand-in never invokes it.
package com.tealium.internal.tagbridge;

import org.json.JSONObject;

public abstract class RemoteCommand {

    public RemoteCommand(String commandName, String description) {
    }

    protected abstract void onInvoke(Response response) throws Exception;

    public static class Response {

        private final JSONObject requestPayload;

        public Response(JSONObject requestPayload) {
            this.requestPayload = requestPayload;
        }

        public JSONObject getRequestPayload() {
            return requestPayload;
        }

        public void send() {
        }
    }
}
