/*
 * Handles data transfer over one channel connection in both directions. Outgoing TransferData goes
 * to a file, bytes or stream sender chosen by its data type. Incoming data TLVs arrive through an
 * inner listener registered on the link and are routed by packet data type and status flag. All
 * six task managers share the link and status listener given to the constructor. handleTimeout and
 * reset fan out across the managers to tear down one data id or the whole channel.
 */
package com.huawei.hms.nearby;

public class BasicDataTransferManager {
    private ChannelConnection link;

    private FileRxTaskManager dataSender;

    private BytesTxTaskManager bytesSender;

    private BytesRxTaskManager bytesReceiver;

    private StreamRxTaskManager streamReceiver;

    private FileTxTaskManager fileHandler;

    private ConnectionStatusListener config;

    private DataTlvListener tlvListener;

    private TransferController streamSender;

    /**
     * basic data transfer manager
     */
    public BasicDataTransferManager(ChannelConnection link, ConnectionStatusListener config) {
        this.link = link;
        this.config = config;
        tlvListener = new DataTlvListener();
        // The listener reports TLV type 1 from getType, so the link hands data packets to
        // onTlvReceived.
        this.link.addTlvHandler(tlvListener);

        dataSender = new FileRxTaskManager(this.link, this.config);
        bytesSender = new BytesTxTaskManager();
        bytesReceiver = new BytesRxTaskManager(this.config);
        streamSender = new TransferController();
        streamReceiver = new StreamRxTaskManager(this.link, this.config);
        fileHandler = new FileTxTaskManager();
    }

    /**
     * handle timeout
     */
    public int handleTimeout(long dataId) {
        // Asks the stream sender, dataSender, fileHandler and stream receiver in that order and
        // stops at the first that returns 0 for the id. The two bytes managers are not asked, and
        // -1 means no manager accepted the id.
        if (streamSender.abort(dataId) == 0) {
            return 0;
        }
        if (dataSender.stopTask(dataId) == 0) {
            return 0;
        }
        if (fileHandler.cancelTask(dataId) == 0) {
            return 0;
        }

        if (streamReceiver.cancelStream(dataId) == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Bytes sends (type 2) return the sender's result; file, stream and unknown types always
     * return 0.
     */
    public int sendData2(TransferData transferData) {
        // Link type 2 is logged as BT and every other type as WLan.
        NstackxLog.logInfo("BasicDataTransferManager", "[NEARBY_TRANS][SEND_DATA]BasicDataTransferManager sendData(), dataId=" + transferData.getDataId()
                + ", dataType=" + transferData.getDataType() + ", linkType="
                + ((link.getConnection().getType() == 2) ? "BT" : "WLan"));

        int dataType = transferData.getDataType();
        switch (dataType) {
            case 1:
                fileHandler.send(link, config, transferData);
                break;
            case 2:
                int result = bytesSender.startSend(link, config, transferData);
                return result;
            case 3:
                streamSender.startTransfer(link, config, transferData);
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * reset data transfer manager
     */
    public void reset() {
        // All six managers are cleared, so no task from before the reset survives on this channel.
        dataSender.shutdown2();
        bytesSender.clear();
        streamReceiver.cancelAllStreams();
        fileHandler.clear();
        bytesReceiver.reset();
        streamSender.cancel();
    }

    /**
     * Being an inner class lets the listener reach the outer managers directly, and the private
     * constructor limits creation to the outer class.
     */
    public class DataTlvListener implements TlvListener {
        private DataTlvListener() {}

        @Override
        public byte getType() {
            return 1;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if (tlv != null) {
                // Null TLVs and TLVs of other classes are ignored.
                if (tlv instanceof DataTlvPacket) {
                    DataTlvPacket tlvPacket = (DataTlvPacket) tlv;
                    byte dataType = tlvPacket.getDataType();
                    byte[] dataIdBytes = tlvPacket.getDataId();
                    byte statusFlag = tlvPacket.getStatusFlag();
                    byte[] value = tlvPacket.getDataValue();
                    // The bytes and stream paths take the id as a long, while the file path below
                    // keeps the raw id bytes.
                    long dataIdLong = ByteUtils.bytesToLong(dataIdBytes);

                    NstackxLog.logDebug("BasicDataTransferManager", "DataTlvListener onTlvReceived, dataIdLong=" + dataIdLong
                            + ", valueLen=" + value.length);

                    // Packet type 2 goes to the bytes receiver. Types 3 and 1 each go to their
                    // receiver or their sender, picked by the status flag.
                    switch (dataType) {
                        case 2:
                            bytesReceiver.onReceiveDataBytes2(dataIdLong, value, statusFlag);
                            break;
                        case 3:
                            // For streams, the status flag decides whether the packet is data for
                            // the receiver queue or a command for the sender handling that same
                            // id.
                            if (streamReceiver.isDataCommand(statusFlag)) {
                                streamReceiver.enqueueStreamData(dataIdLong, value, statusFlag);
                            } else {
                                streamSender.handleCommand(dataIdLong, statusFlag);
                            }
                            break;
                        case 1:
                            // For files, a status flag that dataSender accepts as a packet type
                            // carries payload; any other flag is handed to fileHandler as a
                            // command for that id.
                            if (dataSender.isValidPacketType(statusFlag)) {
                                dataSender.onPacket(dataIdBytes, value, statusFlag);
                            } else {
                                fileHandler.dispatch(dataIdBytes, statusFlag);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
