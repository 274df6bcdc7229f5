/*
 * Serializes and parses the ad request and response messages in protobuf wire format. An
 * SspRequest carries positions and a device; an SspResponse carries a status and its ads. Each
 * message resets to defaults in clear, writes only fields that differ from their defaults, counts
 * the same bytes in computeSerializedSize, and parses by switching on the wire tag, which is the
 * field number shifted left three bits plus the wire type.
 */
package com.tencent.klevin.protocol.sspservice.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The ad protocol's messages, in the form of protobuf-javanano's generated code: only the fields
 * that the SDK sends or reads.
 */
public interface Sspservice {

    /**
     * The request message: an id, the positions asked for, and the device.
     */
    final class SspRequest extends MessageNano {
        public String requestId;
        public Position[] position;
        public Device device;

        public SspRequest() {
            clear();
        }

        /**
         * Resets every field to its default; arrays become empty rather than null, and cachedSize
         * -1 marks the serialized size as not yet computed. The constructor calls it so a new
         * message starts from these defaults.
         */
        public SspRequest clear() {
            requestId = "";
            position = new Position[0];
            device = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Default values are not written, so an empty requestId costs no bytes and reads back
            // as empty.
            if (!requestId.equals("")) output.writeString(1, requestId);
            // Each position becomes its own length-delimited field 2 entry; null entries are
            // skipped, and a null array is accepted even though clear never leaves one.
            if (position != null) {
                for (Position element : position) {
                    if (element != null) output.writeMessage(2, element);
                }
            }
            if (device != null) output.writeMessage(3, device);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must count exactly what writeTo writes, field by field, because the sizes of
            // embedded messages become their length prefixes on output.
            int size = super.computeSerializedSize();
            if (!requestId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, requestId);
            if (position != null) {
                for (Position element : position) {
                    if (element != null) size += CodedOutputByteBufferNano.computeMessageSize(2, element);
                }
            }
            if (device != null) size += CodedOutputByteBufferNano.computeMessageSize(3, device);
            return size;
        }

        @Override
        public SspRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            // Reads tags until readTag returns 0, which marks the end of the input or of this
            // embedded message.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1 with wire type 2, length-delimited; a repeated occurrence
                    // replaces the earlier string.
                    case 10:
                        requestId = input.readString();
                        break;
                    case 18: {
                        // Counts how many field 2 entries follow back to back, without consuming
                        // them, so the array grows once per run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // Example: two positions already held and a run of three gives five slots;
                        // the first two are copied, slots 2 and 3 are read each followed by
                        // readTag to consume the next entry's tag, and slot 4 is read last.
                        int i = position == null ? 0 : position.length;
                        Position[] newArray = new Position[i + arrayLength];
                        if (i != 0) System.arraycopy(position, 0, newArray, 0, i);
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Position();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        // The last entry is read without reading the tag after it, so the outer
                        // loop's readTag sees the next field.
                        newArray[i] = new Position();
                        input.readMessage(newArray[i]);
                        position = newArray;
                        break;
                    }
                    case 26:
                        // A second device entry merges into the first rather than replacing it, as
                        // protobuf does for embedded messages.
                        if (device == null) device = new Device();
                        input.readMessage(device);
                        break;
                    default:
                        // Unknown fields are skipped; a false result, as for an end-group tag,
                        // stops parsing and returns what was read.
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static SspRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Throws InvalidProtocolBufferNanoException when the bytes are not a valid message.
            return MessageNano.mergeFrom(new SspRequest(), data);
        }
    }

    /**
     * One position in the request: its id, ad type string and count.
     */
    final class Position extends MessageNano {
        public long posId;
        public String adType;
        public int adCount;

        public Position() {
            clear();
        }

        public Position clear() {
            posId = 0L;
            adType = "";
            adCount = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // posId is varint field 1; a zero id is left out, and a negative one would take ten
            // bytes.
            if (posId != 0L) output.writeInt64(1, posId);
            if (!adType.equals("")) output.writeString(2, adType);
            if (adCount != 0) output.writeInt32(3, adCount);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (posId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, posId);
            if (!adType.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, adType);
            if (adCount != 0) size += CodedOutputByteBufferNano.computeInt32Size(3, adCount);
            return size;
        }

        @Override
        public Position mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 is field 1 as a varint, 18 is field 2 length-delimited, and 24 is field 3
                    // as a varint.
                    case 8:
                        posId = input.readInt64();
                        break;
                    case 18:
                        adType = input.readString();
                        break;
                    case 24:
                        adCount = input.readInt32();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * The device description sent with a request: three strings, each left out of the output when
     * empty.
     */
    final class Device extends MessageNano {
        public String oaid;
        public String model;
        public String osVersion;

        public Device() {
            clear();
        }

        public Device clear() {
            oaid = "";
            model = "";
            osVersion = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!oaid.equals("")) output.writeString(1, oaid);
            if (!model.equals("")) output.writeString(2, model);
            if (!osVersion.equals("")) output.writeString(3, osVersion);
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!oaid.equals("")) size += CodedOutputByteBufferNano.computeStringSize(1, oaid);
            if (!model.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, model);
            if (!osVersion.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, osVersion);
            return size;
        }

        @Override
        public Device mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18 and 26 are fields 1 to 3, all length-delimited strings; a later
                    // occurrence replaces an earlier one.
                    case 10:
                        oaid = input.readString();
                        break;
                    case 18:
                        model = input.readString();
                        break;
                    case 26:
                        osVersion = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * The reply message: status code, error message, request id and the returned ads.
     */
    final class SspResponse extends MessageNano {
        public int code;
        public String errMsg;
        public String requestId;
        public Ad[] ads;

        public SspResponse() {
            clear();
        }

        public SspResponse clear() {
            code = 0;
            errMsg = "";
            requestId = "";
            ads = new Ad[0];
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // A zero code is not written, so a zero code and a missing one read back the same.
            if (code != 0) output.writeInt32(1, code);
            if (!errMsg.equals("")) output.writeString(2, errMsg);
            if (!requestId.equals("")) output.writeString(3, requestId);
            if (ads != null) {
                for (Ad element : ads) {
                    if (element != null) output.writeMessage(4, element);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (code != 0) size += CodedOutputByteBufferNano.computeInt32Size(1, code);
            if (!errMsg.equals("")) size += CodedOutputByteBufferNano.computeStringSize(2, errMsg);
            if (!requestId.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, requestId);
            if (ads != null) {
                for (Ad element : ads) {
                    if (element != null) size += CodedOutputByteBufferNano.computeMessageSize(4, element);
                }
            }
            return size;
        }

        @Override
        public SspResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        code = input.readInt32();
                        break;
                    case 18:
                        errMsg = input.readString();
                        break;
                    case 26:
                        requestId = input.readString();
                        break;
                    // 34 is field 4, length-delimited; ads are collected with the same
                    // run-counting growth as SspRequest's positions, appended to any ads already
                    // held.
                    case 34: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        int i = ads == null ? 0 : ads.length;
                        Ad[] newArray = new Ad[i + arrayLength];
                        if (i != 0) System.arraycopy(ads, 0, newArray, 0, i);
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Ad();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new Ad();
                        input.readMessage(newArray[i]);
                        ads = newArray;
                        // The field is replaced only after the whole run is read, so a parse that
                        // throws midway leaves the earlier array in place.
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static SspResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            // Parses a complete reply body; an empty array yields a message with all defaults.
            return MessageNano.mergeFrom(new SspResponse(), data);
        }
    }

    /**
     * One returned ad: its ids, the material url, md5 and type, and its download track urls.
     */
    final class Ad extends MessageNano {
        public long adId;
        public long templateId;
        public String materialUrl;
        public String materialMd5;
        public String materialType;
        public String[] downloadTrackUrls;

        public Ad() {
            clear();
        }

        public Ad clear() {
            adId = 0L;
            templateId = 0L;
            materialUrl = "";
            materialMd5 = "";
            materialType = "";
            // The shared empty array is never written into, since mergeFrom always builds a new
            // array before storing entries.
            downloadTrackUrls = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Field numbers here must match the tags in mergeFrom: fields 1 and 2 are varints, 3
            // to 6 length-delimited.
            if (adId != 0L) output.writeInt64(1, adId);
            if (templateId != 0L) output.writeInt64(2, templateId);
            if (!materialUrl.equals("")) output.writeString(3, materialUrl);
            if (!materialMd5.equals("")) output.writeString(4, materialMd5);
            if (!materialType.equals("")) output.writeString(5, materialType);
            if (downloadTrackUrls != null) {
                for (String element : downloadTrackUrls) {
                    if (element != null) output.writeString(6, element);
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (adId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(1, adId);
            if (templateId != 0L) size += CodedOutputByteBufferNano.computeInt64Size(2, templateId);
            if (!materialUrl.equals("")) size += CodedOutputByteBufferNano.computeStringSize(3, materialUrl);
            if (!materialMd5.equals("")) size += CodedOutputByteBufferNano.computeStringSize(4, materialMd5);
            if (!materialType.equals("")) size += CodedOutputByteBufferNano.computeStringSize(5, materialType);
            if (downloadTrackUrls != null) {
                for (String element : downloadTrackUrls) {
                    if (element != null) size += CodedOutputByteBufferNano.computeStringSize(6, element);
                }
            }
            return size;
        }

        @Override
        public Ad mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        adId = input.readInt64();
                        break;
                    case 16:
                        templateId = input.readInt64();
                        break;
                    case 26:
                        materialUrl = input.readString();
                        break;
                    case 34:
                        materialMd5 = input.readString();
                        break;
                    case 42:
                        materialType = input.readString();
                        break;
                    // 50 is field 6; each url is a separate string entry, not packed, so a run is
                    // read the same way as the message arrays, with strings instead of messages.
                    case 50: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
                        int i = downloadTrackUrls == null ? 0 : downloadTrackUrls.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) System.arraycopy(downloadTrackUrls, 0, newArray, 0, i);
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readString();
                            input.readTag();
                        }
                        newArray[i] = input.readString();
                        downloadTrackUrls = newArray;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
