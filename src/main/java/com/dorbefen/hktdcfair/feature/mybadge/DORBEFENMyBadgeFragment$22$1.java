package com.dorbefen.hktdcfair.feature.mybadge;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DORBEFENMyBadgeFragment$22$1 implements Callback<ResponseBody> {
    final DORBEFENMyBadgeFragment$22 this$1;

    DORBEFENMyBadgeFragment$22$1(DORBEFENMyBadgeFragment$22 dorbeFenMyBadgeFragment$22) {
        this.this$1 = dorbeFenMyBadgeFragment$22;
    }

    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            String responseContent = "";
            int responseCode = response.code();
            // Only HTTP 200 counts as success. Any other code is passed on with success false, the
            // error body text and the actual code.
            if (responseCode == 200) {
                if (response.body() != null) {
                    responseContent = ((ResponseBody) response.body()).string();
                }
                this.this$1.this$0.getResultAfterDownloadBadge(true, responseContent, this.this$1.val$registrationCode, responseCode);
                return;
            }
            if (response.errorBody() != null) {
                responseContent = ((ResponseBody) response.errorBody()).string();
            }
            this.this$1.this$0.getResultAfterDownloadBadge(false, responseContent, this.this$1.val$registrationCode, responseCode);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A transport failure has no HTTP status, so 0 is passed as the code and the throwable's
     * message as the content.
     */
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        this.this$1.this$0.getResultAfterDownloadBadge(false, t.getMessage(), this.this$1.val$registrationCode, 0);
    }
}
