/*
 * Handles the outcome of each send made for one FileTxTask. Non-DataTlvPacket sends and ids
 * missing from the task map are only logged; an entry whose isActive is true cancels the task, a
 * result other than 1 terminates it, and after a successful send only status flag 2 moves on
 * through onDataSent.
 */
package com.huawei.hms.nearby;

class FileTxSendListener extends TlvCallback {
    private static final String TAG = "FileTxTask";
    final FileTxTask fileTxTask;

    public FileTxSendListener(FileTxTask fileTxTask) {
        this.fileTxTask = fileTxTask;
    }

    @Override // com.huawei.hms.nearby.TlvCallback
    public void onSend2(Tlv tlv, int result) {
        if (!(tlv instanceof DataTlvPacket)) {
            NstackxLog.logError(TAG, "something error!");
            return;
        }
        FileTxTask txTask = (FileTxTask) FileTxTask.getTasks(this.fileTxTask).get(FileTxTask.getDataIdStr(this.fileTxTask));
        if (txTask == null) {
            NstackxLog.logDebug(TAG, "not find txTask, dataIdStr: " + FileTxTask.getDataIdStr(this.fileTxTask));
        } else if (txTask.isActive()) {
            this.fileTxTask.cancel();
        } else if (result != 1) {
            NstackxLog.logDebug(TAG, "onSend(), status is not STATUS_SENT");
            this.fileTxTask.terminate();
        } else {
            DataTlvPacket dataTlv = (DataTlvPacket) tlv;
            NstackxLog.logDebug(TAG, "onSend(), mDataIdStr: " + FileTxTask.getDataIdStr(this.fileTxTask));
            byte statusFlag = dataTlv.getStatusFlag();
            if (statusFlag != 1) {
                if (statusFlag == 2) {
                    FileTxTask.onDataSent(this.fileTxTask, txTask, dataTlv);
                } else if (statusFlag == 3) {
                    NstackxLog.logDebug(TAG, "FILE_END packet has sent out.");
                }
            } else {
                NstackxLog.logDebug(TAG, "START packet has sent out.");
            }
        }
    }
}
