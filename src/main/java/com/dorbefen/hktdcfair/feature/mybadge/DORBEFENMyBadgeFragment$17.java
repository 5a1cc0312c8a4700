package com.dorbefen.hktdcfair.feature.mybadge;

class DORBEFENMyBadgeFragment$17 implements Runnable {
    final DORBEFENMyBadgeFragment this$0;

    DORBEFENMyBadgeFragment$17(DORBEFENMyBadgeFragment dorbefenMyBadgeFragment) {
        this.this$0 = dorbefenMyBadgeFragment;
    }

    public void run() {
        this.this$0.mWaitForSetCurrentItem = false;
        this.this$0.isFinishUpdateBadge = true;
        // Runs after the badge update finishes. The company name prompt opens only when the first
        // slide (position 0) is current.
        if (((Integer) this.this$0.mEBadgeViewModel.getCurrentPosition().getValue()).intValue() == 0) {
            this.this$0.enterCompanyNamePopup();
        }
    }
}
