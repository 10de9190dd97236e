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
        FileTxTask txTask = (FileTxTask) FileTxTask.tasksOf(this.fileTxTask).get(FileTxTask.dataIdStrOf(this.fileTxTask));
        if (txTask == null) {
            NstackxLog.logDebug(TAG, "not find txTask, dataIdStr: " + FileTxTask.dataIdStrOf(this.fileTxTask));
        } else if (txTask.isActive()) {
            this.fileTxTask.onCancelled();
        } else if (result != 1) {
            NstackxLog.logDebug(TAG, "onSend(), status is not STATUS_SENT");
            this.fileTxTask.terminate();
        } else {
            DataTlvPacket dataTlv = (DataTlvPacket) tlv;
            NstackxLog.logDebug(TAG, "onSend(), mDataIdStr: " + FileTxTask.dataIdStrOf(this.fileTxTask));
            byte statusFlag = dataTlv.getStatusFlag();
            if (statusFlag != 1) {
                if (statusFlag == 2) {
                    FileTxTask.onProcessSent(this.fileTxTask, txTask, dataTlv);
                } else if (statusFlag == 3) {
                    NstackxLog.logDebug(TAG, "FILE_END packet has sent out.");
                }
            } else {
                NstackxLog.logDebug(TAG, "START packet has sent out.");
            }
        }
    }
}
