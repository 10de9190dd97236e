package com.huawei.hms.nearby;

/**
 * Sends data and routes incoming data TLVs to per-type senders and receivers over one channel
 * link.
 */
public class BasicDataTransferManager {
    private ChannelConnection link;

    private DataSender dataSender;

    private BytesSender bytesSender;

    private BytesRxTaskManager bytesReceiver;

    private StreamReceiver streamReceiver;

    private FileHandler fileHandler;

    private ConnectionStatusListener config;

    private DataTlvListener tlvListener;

    private StreamSender streamSender;

    /**
     * basic data transfer manager
     */
    public BasicDataTransferManager(ChannelConnection link, ConnectionStatusListener config) {
        this.link = link;
        this.config = config;
        tlvListener = new DataTlvListener();
        // The listener is registered before the handlers are built; a TLV that arrives in that
        // window will find null fields.
        this.link.addTlvListener(tlvListener);

        dataSender = new DataSender(this.link, this.config);
        bytesSender = new BytesSender();
        bytesReceiver = new BytesRxTaskManager(this.config);
        streamSender = new StreamSender();
        streamReceiver = new StreamReceiver(this.link, this.config);
        fileHandler = new FileHandler();
    }

    /**
     * handle timeout
     */
    public int handleTimeout(long dataId) {
        if (bytesSender.handleTimeout(dataId) == 0) {
            return 0;
        }
        if (dataSender.handleTimeout(dataId) == 0) {
            return 0;
        }
        if (fileHandler.handleTimeout(dataId) == 0) {
            return 0;
        }

        if (streamReceiver.handleTimeout(dataId) == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Stream sends (type 2) return the sender's result; bytes, file and unknown types always
     * return 0.
     */
    public int sendData2(TransferData transferData) {
        NstackxLog.logInfo("BasicDataTransferManager", "[NEARBY_TRANS][SEND_DATA]BasicDataTransferManager sendData(), dataId=" + transferData.getDataId()
                + ", dataType=" + transferData.getDataType() + ", linkType="
                + ((link.getChannel().getType() == 2) ? "BT" : "WLan"));

        int dataType = transferData.getDataType();
        switch (dataType) {
            case 1:
                bytesSender.send(link, config, transferData);
                break;
            case 2:
                int result = streamSender.send(link, config, transferData);
                return result;
            case 3:
                fileHandler.send(link, config, transferData);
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
        dataSender.reset();
        bytesSender.reset();
        streamReceiver.reset();
        fileHandler.reset();
        bytesReceiver.reset();
        streamSender.reset();
    }

    public class DataTlvListener implements TlvListener {
        private DataTlvListener() {}

        @Override
        public byte getType() {
            // Type 1 identifies data TLVs on the link.
            return 1;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if (tlv != null) {
                if (tlv instanceof DataTlvPacket) {
                    DataTlvPacket tlvPacket = (DataTlvPacket) tlv;
                    byte dataType = tlvPacket.getDataType();
                    byte[] dataIdBytes = tlvPacket.getDataId();
                    byte statusFlag = tlvPacket.getStatusFlag();
                    byte[] value = tlvPacket.getValue();
                    long dataIdLong = ByteConverter.toLong(dataIdBytes);

                    NstackxLog.logDebug("BasicDataTransferManager", "DataTlvListener onTlvReceived, dataIdLong=" + dataIdLong
                            + ", valueLen=" + value.length);

                    // Packet type 2 goes to the bytes receiver. Types 3 and 1 each go to one of
                    // two handlers, picked by the status flag.
                    switch (dataType) {
                        case 2:
                            bytesReceiver.onReceiveDataBytes2(dataIdLong, value, statusFlag);
                            break;
                        case 3:
                            if (streamReceiver.canHandle(statusFlag)) {
                                streamReceiver.onDataReceived(dataIdLong, value, statusFlag);
                            } else {
                                fileHandler.onStatusReceived(dataIdLong, statusFlag);
                            }
                            break;
                        case 1:
                            if (dataSender.canHandle(statusFlag)) {
                                dataSender.onDataReceived(dataIdBytes, value, statusFlag);
                            } else {
                                bytesSender.onStatusReceived(dataIdBytes, statusFlag);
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
