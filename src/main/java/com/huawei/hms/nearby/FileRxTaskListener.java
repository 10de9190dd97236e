/*
 * Watches TLV send results and passes only DataTlvPacket results with data type 1 and status flag
 * 6 to FileRxTaskManager.handleSendResult, keyed by the packet's data id as a string.
 */
package com.huawei.hms.nearby;

class FileRxTaskListener extends TlvCallback {

    final FileRxTaskManager manager;

    public FileRxTaskListener(FileRxTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSend2(Tlv handle, int result) {
        if (!(handle instanceof DataTlvPacket)) {
            NstackxLog.logError("FileRxTaskManager", "something error!");
            return;
        }
        DataTlvPacket packet = (DataTlvPacket) handle;
        if (packet.getDataType() != 1) {
            return;
        }
        String dataId = ByteUtils.bytesToString(packet.getDataId());
        if (packet.getStatusFlag() == 6) {
            FileRxTaskManager.handleSendResult(manager, dataId, result);
        }
    }
}
