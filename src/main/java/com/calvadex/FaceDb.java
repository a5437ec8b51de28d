package com.calvadex;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FaceDb {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_FaceDb_face_info_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_FaceDb_face_info_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_FaceDb_face_db_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_FaceDb_face_db_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_FaceDb_logitem_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_FaceDb_logitem_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_FaceDb_logrecord_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_FaceDb_logrecord_fieldAccessorTable;

    static {
        // Serialized FaceDb.proto file descriptor
        String[] descriptorData = {"\n\fFaceDb.proto\u0012\u0006FaceDb\"\u00d8\u0001\n\tface_info\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012'\n\u0003sex\u0018\u0002 \u0001(\u000e2\u001a.FaceDb.face_info.enum_sex\u0012\u000b\n\u0003age\u0018\u0003 \u0001(\r\u0012\u000f\n\u0007address\u0018\u0004 \u0001(\t\u0012\n\n\u0002id\u0018\u0005 \u0001(\r\u0012\u000e\n\u0006userId\u0018\u0006 \u0001(\t\u0012\u0018\n\fface_feature\u0018d \u0003(\u0002B\u0002\u0010\u0001\u0012\f\n\u0004jpeg\u0018e \u0001(\f\"2\n\benum_sex\u0012\u0013\n\u000fenum_sex_female\u0010\0\u0012\u0011\n\renum_sex_male\u0010\u0001\"a\n\u0007face_db\u0012*\n\u000fwhite_list_face\u0018d \u0003(\u000b2\u0011.FaceDb.face_info\u0012*\n\u000fblack_list_face\u0018e \u0003(\u000b2\u0011.FaceDb.face_info\"\u00c1\u0003\n\u0007logitem\u0012\f\n\u0004time\u0018\u0001 \u0002(\r\u0012\u000e\n\u0006faceid\u0018\u0002 \u0001(\r\u0012\u000e\n\u0006userId\u0018\u0003 \u0001(\t\u0012\u0010\n\bdeviceId\u0018\u0004 \u0001(\t\u0012+\n\u0004type\u0018\u0005 \u0001(\u000e2\u001d.FaceDb.logitem.enum_log_type\u00124\n\naccessMode\u0018\u0006 \u0001(\u000e2 .FaceDb.logitem.enum_access_mode\u0012\u0013\n\u000bdescription\u0018\u0007 \u0001(\t\u0012\u0011\n\tjpeg_face\u0018e \u0001(\f\u0012\u0011\n\tjpeg_body\u0018f \u0001(\f\"T\n\renum_log_type\u0012\u0014\n\u0010enum_log_type_in\u0010\0\u0012\u0015\n\u0011enum_log_type_out\u0010\u0001\u0012\u0016\n\u0012enum_log_type_butt\u0010d\"\u0081\u0001\n\u0010enum_access_mode\u0012\u0019\n\u0015enum_access_mode_face\u0010\0\u0012\u001c\n\u0018enum_access_mode_qr_code\u0010\u0001\u0012\u0019\n\u0015enum_access_mode_rfid\u0010\u0002\u0012\u0019\n\u0015enum_access_mode_butt\u0010d\"\u00b2\u0001\n\tlogrecord\u0012-\n\u0004type\u0018\u0001 \u0002(\u000e2\u001f.FaceDb.logrecord.enum_dev_type\u0012!\n\blogitems\u0018\u0002 \u0003(\u000b2\u000f.FaceDb.logitem\"S\n\renum_dev_type\u0012#\n\u001fenum_dev_type_access_controller\u0010\0\u0012\u001d\n\u0019enum_dev_type_face_camera\u0010\u0001"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                FaceDb.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_FaceDb_face_info_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_FaceDb_face_info_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_FaceDb_face_info_descriptor,
                new String[]{"Name", "Sex", "Age", "Address", "Id", "UserId", "FaceFeature", "Jpeg"});
        internal_static_FaceDb_face_db_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_FaceDb_face_db_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_FaceDb_face_db_descriptor,
                new String[]{"WhiteListFace", "BlackListFace"});
        internal_static_FaceDb_logitem_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_FaceDb_logitem_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_FaceDb_logitem_descriptor,
                new String[]{"Time", "Faceid", "UserId", "DeviceId", "Type", "AccessMode", "Description", "JpegFace", "JpegBody"});
        internal_static_FaceDb_logrecord_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_FaceDb_logrecord_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_FaceDb_logrecord_descriptor,
                new String[]{"Type", "Logitems"});
    }

    private FaceDb() {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface face_infoOrBuilder extends MessageOrBuilder {
        boolean hasName();

        String getName();

        ByteString getNameBytes();

        boolean hasSex();

        face_info.enum_sex getSex();

        boolean hasAge();

        int getAge();

        boolean hasAddress();

        String getAddress();

        ByteString getAddressBytes();

        boolean hasId();

        int getId();

        boolean hasUserId();

        String getUserId();

        ByteString getUserIdBytes();

        List<Float> getFaceFeatureList();

        int getFaceFeatureCount();

        float getFaceFeature(int index);

        boolean hasJpeg();

        ByteString getJpeg();
    }

    public static final class face_info extends GeneratedMessageV3 implements face_infoOrBuilder {
        public static final int NAME_FIELD_NUMBER = 1;
        @Deprecated
        public static final Parser<face_info> PARSER = new AbstractParser<face_info>() {
            public face_info parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new face_info(input, extensionRegistry);
            }
        };
        public static final int SEX_FIELD_NUMBER = 2;
        public static final int AGE_FIELD_NUMBER = 3;
        public static final int ADDRESS_FIELD_NUMBER = 4;
        public static final int ID_FIELD_NUMBER = 5;
        public static final int USERID_FIELD_NUMBER = 6;
        public static final int FACE_FEATURE_FIELD_NUMBER = 100;
        public static final int JPEG_FIELD_NUMBER = 101;
        private static final long serialVersionUID = 0L;
        private static final face_info DEFAULT_INSTANCE = new face_info();
        private int faceFeatureMemoizedSerializedSize = -1;
        private int bitField0_;
        private volatile Object name_;
        private int sex_;
        private int age_;
        private volatile Object address_;
        private int id_;
        private volatile Object userId_;
        private Internal.FloatList faceFeature_;
        private ByteString jpeg_;
        private byte memoizedIsInitialized = -1;

        private face_info(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private face_info() {
            this.name_ = "";
            this.sex_ = 0;
            this.address_ = "";
            this.userId_ = "";
            this.faceFeature_ = emptyFloatList();
            this.jpeg_ = ByteString.EMPTY;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FaceDb.internal_static_FaceDb_face_info_descriptor;
        }

        public static face_info getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<face_info> parser() {
            return PARSER;
        }

        public static face_info parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static face_info parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static face_info parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static face_info parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static face_info parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static face_info parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static face_info parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static face_info parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static face_info parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static face_info parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static face_info parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static face_info parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(face_info prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private face_info(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                int mutable_bitField0_ = 0;
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

                try {
                    boolean done;
                    for (done = false; !done; ) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                ByteString bs = input.readBytes();
                                this.bitField0_ |= 1;
                                this.name_ = bs;
                                break;
                            case 16:
                                int rawValue = input.readEnum();
                                if (enum_sex.valueOf(rawValue) == null) {
                                    unknownFields.mergeVarintField(2, rawValue);
                                } else {
                                    this.bitField0_ |= 2;
                                    this.sex_ = rawValue;
                                }
                                break;
                            case 24:
                                this.bitField0_ |= 4;
                                this.age_ = input.readUInt32();
                                break;
                            case 34:
                                bs = input.readBytes();
                                this.bitField0_ |= 8;
                                this.address_ = bs;
                                break;
                            case 40:
                                this.bitField0_ |= 16;
                                this.id_ = input.readUInt32();
                                break;
                            case 50:
                                bs = input.readBytes();
                                this.bitField0_ |= 32;
                                this.userId_ = bs;
                                break;
                            case 802: {
                                int length = input.readRawVarint32();
                                int limit = input.pushLimit(length);
                                if ((mutable_bitField0_ & 64) == 0 && input.getBytesUntilLimit() > 0) {
                                    this.faceFeature_ = newFloatList();
                                    mutable_bitField0_ |= 64;
                                }

                                while (input.getBytesUntilLimit() > 0) {
                                    this.faceFeature_.addFloat(input.readFloat());
                                }

                                input.popLimit(limit);
                                break;
                            }
                            case 805:
                                if ((mutable_bitField0_ & 64) == 0) {
                                    this.faceFeature_ = newFloatList();
                                    mutable_bitField0_ |= 64;
                                }

                                this.faceFeature_.addFloat(input.readFloat());
                                break;
                            case 810:
                                this.bitField0_ |= 64;
                                this.jpeg_ = input.readBytes();
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    if ((mutable_bitField0_ & 64) != 0) {
                        this.faceFeature_.makeImmutable();
                    }

                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FaceDb.internal_static_FaceDb_face_info_fieldAccessorTable.ensureFieldAccessorsInitialized(face_info.class, Builder.class);
        }

        public boolean hasName() {
            return (this.bitField0_ & 1) != 0;
        }

        public String getName() {
            Object ref = this.name_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.name_ = s;
            }

            return s;
        }

        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.name_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasSex() {
            return (this.bitField0_ & 2) != 0;
        }

        public face_info.enum_sex getSex() {
            face_info.enum_sex result = face_info.enum_sex.valueOf(this.sex_);
            return result == null ? face_info.enum_sex.enum_sex_female : result;
        }

        public boolean hasAge() {
            return (this.bitField0_ & 4) != 0;
        }

        public int getAge() {
            return this.age_;
        }

        public boolean hasAddress() {
            return (this.bitField0_ & 8) != 0;
        }

        public String getAddress() {
            Object ref = this.address_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.address_ = s;
            }

            return s;
        }

        public ByteString getAddressBytes() {
            Object ref = this.address_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.address_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasId() {
            return (this.bitField0_ & 16) != 0;
        }

        public int getId() {
            return this.id_;
        }

        public boolean hasUserId() {
            return (this.bitField0_ & 32) != 0;
        }

        public String getUserId() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                this.userId_ = s;
            }

            return s;
        }

        public ByteString getUserIdBytes() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.userId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public List<Float> getFaceFeatureList() {
            return this.faceFeature_;
        }

        public int getFaceFeatureCount() {
            return this.faceFeature_.size();
        }

        public float getFaceFeature(int index) {
            return this.faceFeature_.getFloat(index);
        }

        public boolean hasJpeg() {
            return (this.bitField0_ & 64) != 0;
        }

        public ByteString getJpeg() {
            return this.jpeg_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            this.getSerializedSize();
            if ((this.bitField0_ & 1) != 0) {
                GeneratedMessageV3.writeString(output, 1, this.name_);
            }

            if ((this.bitField0_ & 2) != 0) {
                output.writeEnum(2, this.sex_);
            }

            if ((this.bitField0_ & 4) != 0) {
                output.writeUInt32(3, this.age_);
            }

            if ((this.bitField0_ & 8) != 0) {
                GeneratedMessageV3.writeString(output, 4, this.address_);
            }

            if ((this.bitField0_ & 16) != 0) {
                output.writeUInt32(5, this.id_);
            }

            if ((this.bitField0_ & 32) != 0) {
                GeneratedMessageV3.writeString(output, 6, this.userId_);
            }

            if (this.getFaceFeatureList().size() > 0) {
                output.writeUInt32NoTag(802);
                output.writeUInt32NoTag(this.faceFeatureMemoizedSerializedSize);
            }

            for (int i = 0; i < this.faceFeature_.size(); ++i) {
                output.writeFloatNoTag(this.faceFeature_.getFloat(i));
            }

            if ((this.bitField0_ & 64) != 0) {
                output.writeBytes(101, this.jpeg_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size += GeneratedMessageV3.computeStringSize(1, this.name_);
                }

                if ((this.bitField0_ & 2) != 0) {
                    size += CodedOutputStream.computeEnumSize(2, this.sex_);
                }

                if ((this.bitField0_ & 4) != 0) {
                    size += CodedOutputStream.computeUInt32Size(3, this.age_);
                }

                if ((this.bitField0_ & 8) != 0) {
                    size += GeneratedMessageV3.computeStringSize(4, this.address_);
                }

                if ((this.bitField0_ & 16) != 0) {
                    size += CodedOutputStream.computeUInt32Size(5, this.id_);
                }

                if ((this.bitField0_ & 32) != 0) {
                    size += GeneratedMessageV3.computeStringSize(6, this.userId_);
                }

                int dataSize = 4 * this.getFaceFeatureList().size();
                size += dataSize;
                if (!this.getFaceFeatureList().isEmpty()) {
                    size += 2;
                    size += CodedOutputStream.computeInt32SizeNoTag(dataSize);
                }

                this.faceFeatureMemoizedSerializedSize = dataSize;
                if ((this.bitField0_ & 64) != 0) {
                    size += CodedOutputStream.computeBytesSize(101, this.jpeg_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof face_info)) {
                return super.equals(obj);
            } else {
                face_info other = (face_info) obj;
                if (this.hasName() != other.hasName()) {
                    return false;
                } else if (this.hasName() && !this.getName().equals(other.getName())) {
                    return false;
                } else if (this.hasSex() != other.hasSex()) {
                    return false;
                } else if (this.hasSex() && this.sex_ != other.sex_) {
                    return false;
                } else if (this.hasAge() != other.hasAge()) {
                    return false;
                } else if (this.hasAge() && this.getAge() != other.getAge()) {
                    return false;
                } else if (this.hasAddress() != other.hasAddress()) {
                    return false;
                } else if (this.hasAddress() && !this.getAddress().equals(other.getAddress())) {
                    return false;
                } else if (this.hasId() != other.hasId()) {
                    return false;
                } else if (this.hasId() && this.getId() != other.getId()) {
                    return false;
                } else if (this.hasUserId() != other.hasUserId()) {
                    return false;
                } else if (this.hasUserId() && !this.getUserId().equals(other.getUserId())) {
                    return false;
                } else if (!this.getFaceFeatureList().equals(other.getFaceFeatureList())) {
                    return false;
                } else if (this.hasJpeg() != other.hasJpeg()) {
                    return false;
                } else if (this.hasJpeg() && !this.getJpeg().equals(other.getJpeg())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779;
                hash += FaceDb.face_info.getDescriptor().hashCode();
                if (this.hasName()) {
                    hash = 53 * (37 * hash + 1) + this.getName().hashCode();
                }

                if (this.hasSex()) {
                    hash = 53 * (37 * hash + 2) + this.sex_;
                }

                if (this.hasAge()) {
                    hash = 53 * (37 * hash + 3) + this.getAge();
                }

                if (this.hasAddress()) {
                    hash = 53 * (37 * hash + 4) + this.getAddress().hashCode();
                }

                if (this.hasId()) {
                    hash = 53 * (37 * hash + 5) + this.getId();
                }

                if (this.hasUserId()) {
                    hash = 53 * (37 * hash + 6) + this.getUserId().hashCode();
                }

                if (this.getFaceFeatureCount() > 0) {
                    hash = 53 * (37 * hash + 100) + this.getFaceFeatureList().hashCode();
                }

                if (this.hasJpeg()) {
                    hash = 53 * (37 * hash + 101) + this.getJpeg().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public face_info.Builder newBuilderForType() {
            return newBuilder();
        }

        public face_info.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new face_info.Builder() : (new face_info.Builder()).mergeFrom(this);
        }

        public Parser<face_info> getParserForType() {
            return PARSER;
        }

        public face_info getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public enum enum_sex implements ProtocolMessageEnum {
            enum_sex_female(0),
            enum_sex_male(1);

            public static final int enum_sex_female_VALUE = 0;
            public static final int enum_sex_male_VALUE = 1;
            private static final Internal.EnumLiteMap<enum_sex> internalValueMap = new Internal.EnumLiteMap<enum_sex>() {
                public face_info.enum_sex findValueByNumber(int number) {
                    return face_info.enum_sex.forNumber(number);
                }
            };
            private static final face_info.enum_sex[] VALUES = values();
            private final int value;

            enum_sex(int value) {
                this.value = value;
            }

            @Deprecated
            public static face_info.enum_sex valueOf(int value) {
                return forNumber(value);
            }

            public static face_info.enum_sex forNumber(int value) {
                switch (value) {
                    case 0:
                        return enum_sex_female;
                    case 1:
                        return enum_sex_male;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<enum_sex> internalGetValueMap() {
                return internalValueMap;
            }

            public static face_info.enum_sex valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return face_info.getDescriptor().getEnumTypes().get(0);
            }

            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<face_info.Builder> implements face_infoOrBuilder {
            private int bitField0_;
            private Object name_;
            private int sex_;
            private int age_;
            private Object address_;
            private int id_;
            private Object userId_;
            private Internal.FloatList faceFeature_;
            private ByteString jpeg_;

            private Builder() {
                this.name_ = "";
                this.sex_ = 0;
                this.address_ = "";
                this.userId_ = "";
                this.faceFeature_ = face_info.emptyFloatList();
                this.jpeg_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.name_ = "";
                this.sex_ = 0;
                this.address_ = "";
                this.userId_ = "";
                this.faceFeature_ = face_info.emptyFloatList();
                this.jpeg_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return FaceDb.internal_static_FaceDb_face_info_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return FaceDb.internal_static_FaceDb_face_info_fieldAccessorTable.ensureFieldAccessorsInitialized(face_info.class, face_info.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = face_info.alwaysUseFieldBuilders;
            }

            public face_info.Builder clear() {
                super.clear();
                this.name_ = "";
                this.bitField0_ &= -2;
                this.sex_ = 0;
                this.bitField0_ &= -3;
                this.age_ = 0;
                this.bitField0_ &= -5;
                this.address_ = "";
                this.bitField0_ &= -9;
                this.id_ = 0;
                this.bitField0_ &= -17;
                this.userId_ = "";
                this.bitField0_ &= -33;
                this.faceFeature_ = face_info.emptyFloatList();
                this.bitField0_ &= -65;
                this.jpeg_ = ByteString.EMPTY;
                this.bitField0_ &= -129;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return FaceDb.internal_static_FaceDb_face_info_descriptor;
            }

            public face_info getDefaultInstanceForType() {
                return face_info.getDefaultInstance();
            }

            public face_info build() {
                face_info result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public face_info buildPartial() {
                face_info result = new face_info(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    to_bitField0_ |= 1;
                }

                result.name_ = this.name_;
                if ((from_bitField0_ & 2) != 0) {
                    to_bitField0_ |= 2;
                }

                result.sex_ = this.sex_;
                if ((from_bitField0_ & 4) != 0) {
                    result.age_ = this.age_;
                    to_bitField0_ |= 4;
                }

                if ((from_bitField0_ & 8) != 0) {
                    to_bitField0_ |= 8;
                }

                result.address_ = this.address_;
                if ((from_bitField0_ & 16) != 0) {
                    result.id_ = this.id_;
                    to_bitField0_ |= 16;
                }

                if ((from_bitField0_ & 32) != 0) {
                    to_bitField0_ |= 32;
                }

                result.userId_ = this.userId_;
                if ((this.bitField0_ & 64) != 0) {
                    this.faceFeature_.makeImmutable();
                    this.bitField0_ &= -65;
                }

                result.faceFeature_ = this.faceFeature_;
                if ((from_bitField0_ & 128) != 0) {
                    to_bitField0_ |= 64;
                }

                result.jpeg_ = this.jpeg_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public face_info.Builder clone() {
                return super.clone();
            }

            public face_info.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public face_info.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public face_info.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public face_info.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public face_info.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public face_info.Builder mergeFrom(Message other) {
                if (other instanceof face_info) {
                    return this.mergeFrom((face_info) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public face_info.Builder mergeFrom(face_info other) {
                if (other == face_info.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasName()) {
                        this.bitField0_ |= 1;
                        this.name_ = other.name_;
                        this.onChanged();
                    }

                    if (other.hasSex()) {
                        this.setSex(other.getSex());
                    }

                    if (other.hasAge()) {
                        this.setAge(other.getAge());
                    }

                    if (other.hasAddress()) {
                        this.bitField0_ |= 8;
                        this.address_ = other.address_;
                        this.onChanged();
                    }

                    if (other.hasId()) {
                        this.setId(other.getId());
                    }

                    if (other.hasUserId()) {
                        this.bitField0_ |= 32;
                        this.userId_ = other.userId_;
                        this.onChanged();
                    }

                    if (!other.faceFeature_.isEmpty()) {
                        if (this.faceFeature_.isEmpty()) {
                            this.faceFeature_ = other.faceFeature_;
                            this.bitField0_ &= -65;
                        } else {
                            this.ensureFaceFeatureIsMutable();
                            this.faceFeature_.addAll(other.faceFeature_);
                        }

                        this.onChanged();
                    }

                    if (other.hasJpeg()) {
                        this.setJpeg(other.getJpeg());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public face_info.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                face_info parsedMessage = null;

                try {
                    parsedMessage = (face_info) face_info.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (face_info) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasName() {
                return (this.bitField0_ & 1) != 0;
            }

            public String getName() {
                Object ref = this.name_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.name_ = s;
                    }

                    return s;
                }
            }

            public ByteString getNameBytes() {
                Object ref = this.name_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.name_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public face_info.Builder setName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.name_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public face_info.Builder clearName() {
                this.bitField0_ &= -2;
                this.name_ = face_info.getDefaultInstance().getName();
                this.onChanged();
                return this;
            }

            public face_info.Builder setNameBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.name_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasSex() {
                return (this.bitField0_ & 2) != 0;
            }

            public face_info.enum_sex getSex() {
                face_info.enum_sex result = face_info.enum_sex.valueOf(this.sex_);
                return result == null ? face_info.enum_sex.enum_sex_female : result;
            }

            public face_info.Builder setSex(face_info.enum_sex value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.sex_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public face_info.Builder clearSex() {
                this.bitField0_ &= -3;
                this.sex_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasAge() {
                return (this.bitField0_ & 4) != 0;
            }

            public int getAge() {
                return this.age_;
            }

            public face_info.Builder setAge(int value) {
                this.bitField0_ |= 4;
                this.age_ = value;
                this.onChanged();
                return this;
            }

            public face_info.Builder clearAge() {
                this.bitField0_ &= -5;
                this.age_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasAddress() {
                return (this.bitField0_ & 8) != 0;
            }

            public String getAddress() {
                Object ref = this.address_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.address_ = s;
                    }

                    return s;
                }
            }

            public ByteString getAddressBytes() {
                Object ref = this.address_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.address_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public face_info.Builder setAddress(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.address_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public face_info.Builder clearAddress() {
                this.bitField0_ &= -9;
                this.address_ = face_info.getDefaultInstance().getAddress();
                this.onChanged();
                return this;
            }

            public face_info.Builder setAddressBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.address_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasId() {
                return (this.bitField0_ & 16) != 0;
            }

            public int getId() {
                return this.id_;
            }

            public face_info.Builder setId(int value) {
                this.bitField0_ |= 16;
                this.id_ = value;
                this.onChanged();
                return this;
            }

            public face_info.Builder clearId() {
                this.bitField0_ &= -17;
                this.id_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasUserId() {
                return (this.bitField0_ & 32) != 0;
            }

            public String getUserId() {
                Object ref = this.userId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.userId_ = s;
                    }

                    return s;
                }
            }

            public ByteString getUserIdBytes() {
                Object ref = this.userId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.userId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public face_info.Builder setUserId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.userId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public face_info.Builder clearUserId() {
                this.bitField0_ &= -33;
                this.userId_ = face_info.getDefaultInstance().getUserId();
                this.onChanged();
                return this;
            }

            public face_info.Builder setUserIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.userId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            private void ensureFaceFeatureIsMutable() {
                if ((this.bitField0_ & 64) == 0) {
                    this.faceFeature_ = face_info.mutableCopy(this.faceFeature_);
                    this.bitField0_ |= 64;
                }

            }

            public List<Float> getFaceFeatureList() {
                return (this.bitField0_ & 64) != 0 ? Collections.unmodifiableList(this.faceFeature_) : this.faceFeature_;
            }

            public int getFaceFeatureCount() {
                return this.faceFeature_.size();
            }

            public float getFaceFeature(int index) {
                return this.faceFeature_.getFloat(index);
            }

            public face_info.Builder setFaceFeature(int index, float value) {
                this.ensureFaceFeatureIsMutable();
                this.faceFeature_.setFloat(index, value);
                this.onChanged();
                return this;
            }

            public face_info.Builder addFaceFeature(float value) {
                this.ensureFaceFeatureIsMutable();
                this.faceFeature_.addFloat(value);
                this.onChanged();
                return this;
            }

            public face_info.Builder addAllFaceFeature(Iterable<? extends Float> values) {
                this.ensureFaceFeatureIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.faceFeature_);
                this.onChanged();
                return this;
            }

            public face_info.Builder clearFaceFeature() {
                this.faceFeature_ = face_info.emptyFloatList();
                this.bitField0_ &= -65;
                this.onChanged();
                return this;
            }

            public boolean hasJpeg() {
                return (this.bitField0_ & 128) != 0;
            }

            public ByteString getJpeg() {
                return this.jpeg_;
            }

            public face_info.Builder setJpeg(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 128;
                    this.jpeg_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public face_info.Builder clearJpeg() {
                this.bitField0_ &= -129;
                this.jpeg_ = face_info.getDefaultInstance().getJpeg();
                this.onChanged();
                return this;
            }

            public final face_info.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final face_info.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface face_dbOrBuilder extends MessageOrBuilder {
        List<face_info> getWhiteListFaceList();

        face_info getWhiteListFace(int index);

        int getWhiteListFaceCount();

        List<? extends face_infoOrBuilder> getWhiteListFaceOrBuilderList();

        face_infoOrBuilder getWhiteListFaceOrBuilder(int index);

        List<face_info> getBlackListFaceList();

        face_info getBlackListFace(int index);

        int getBlackListFaceCount();

        List<? extends face_infoOrBuilder> getBlackListFaceOrBuilderList();

        face_infoOrBuilder getBlackListFaceOrBuilder(int index);
    }

    public static final class face_db extends GeneratedMessageV3 implements face_dbOrBuilder {
        public static final int WHITE_LIST_FACE_FIELD_NUMBER = 100;
        @Deprecated
        public static final Parser<face_db> PARSER = new AbstractParser<face_db>() {
            public face_db parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new face_db(input, extensionRegistry);
            }
        };
        public static final int BLACK_LIST_FACE_FIELD_NUMBER = 101;
        private static final long serialVersionUID = 0L;
        private static final face_db DEFAULT_INSTANCE = new face_db();
        private List<face_info> whiteListFace_;
        private List<face_info> blackListFace_;
        private byte memoizedIsInitialized = -1;

        private face_db(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private face_db() {
            this.whiteListFace_ = Collections.emptyList();
            this.blackListFace_ = Collections.emptyList();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FaceDb.internal_static_FaceDb_face_db_descriptor;
        }

        public static face_db getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<face_db> parser() {
            return PARSER;
        }

        public static face_db parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static face_db parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static face_db parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static face_db parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static face_db parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static face_db parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static face_db parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static face_db parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static face_db parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static face_db parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static face_db parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static face_db parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static face_db.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static face_db.Builder newBuilder(face_db prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected face_db.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new face_db.Builder(parent);
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private face_db(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                int mutable_bitField0_ = 0;
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

                try {
                    boolean done;
                    for (done = false; !done; ) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 802:
                                if ((mutable_bitField0_ & 1) == 0) {
                                    this.whiteListFace_ = new ArrayList<>();
                                    mutable_bitField0_ |= 1;
                                }

                                this.whiteListFace_.add(input.readMessage(FaceDb.face_info.PARSER, extensionRegistry));
                                break;
                            case 810:
                                if ((mutable_bitField0_ & 2) == 0) {
                                    this.blackListFace_ = new ArrayList<>();
                                    mutable_bitField0_ |= 2;
                                }

                                this.blackListFace_.add(input.readMessage(FaceDb.face_info.PARSER, extensionRegistry));
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    if ((mutable_bitField0_ & 1) != 0) {
                        this.whiteListFace_ = Collections.unmodifiableList(this.whiteListFace_);
                    }

                    if ((mutable_bitField0_ & 2) != 0) {
                        this.blackListFace_ = Collections.unmodifiableList(this.blackListFace_);
                    }

                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FaceDb.internal_static_FaceDb_face_db_fieldAccessorTable.ensureFieldAccessorsInitialized(face_db.class, face_db.Builder.class);
        }

        public List<face_info> getWhiteListFaceList() {
            return this.whiteListFace_;
        }

        public List<? extends face_infoOrBuilder> getWhiteListFaceOrBuilderList() {
            return this.whiteListFace_;
        }

        public int getWhiteListFaceCount() {
            return this.whiteListFace_.size();
        }

        public face_info getWhiteListFace(int index) {
            return this.whiteListFace_.get(index);
        }

        public face_infoOrBuilder getWhiteListFaceOrBuilder(int index) {
            return this.whiteListFace_.get(index);
        }

        public List<face_info> getBlackListFaceList() {
            return this.blackListFace_;
        }

        public List<? extends face_infoOrBuilder> getBlackListFaceOrBuilderList() {
            return this.blackListFace_;
        }

        public int getBlackListFaceCount() {
            return this.blackListFace_.size();
        }

        public face_info getBlackListFace(int index) {
            return this.blackListFace_.get(index);
        }

        public face_infoOrBuilder getBlackListFaceOrBuilder(int index) {
            return this.blackListFace_.get(index);
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            int i;
            for (i = 0; i < this.whiteListFace_.size(); ++i) {
                output.writeMessage(100, this.whiteListFace_.get(i));
            }

            for (i = 0; i < this.blackListFace_.size(); ++i) {
                output.writeMessage(101, this.blackListFace_.get(i));
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;

                int i;
                for (i = 0; i < this.whiteListFace_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(100, this.whiteListFace_.get(i));
                }

                for (i = 0; i < this.blackListFace_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(101, this.blackListFace_.get(i));
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof face_db)) {
                return super.equals(obj);
            } else {
                face_db other = (face_db) obj;
                if (!this.getWhiteListFaceList().equals(other.getWhiteListFaceList())) {
                    return false;
                } else if (!this.getBlackListFaceList().equals(other.getBlackListFaceList())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779;
                hash += FaceDb.face_db.getDescriptor().hashCode();
                if (this.getWhiteListFaceCount() > 0) {
                    hash = 53 * (37 * hash + 100) + this.getWhiteListFaceList().hashCode();
                }

                if (this.getBlackListFaceCount() > 0) {
                    hash = 53 * (37 * hash + 101) + this.getBlackListFaceList().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public face_db.Builder newBuilderForType() {
            return newBuilder();
        }

        public face_db.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new face_db.Builder() : (new face_db.Builder()).mergeFrom(this);
        }

        public Parser<face_db> getParserForType() {
            return PARSER;
        }

        public face_db getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<face_db.Builder> implements face_dbOrBuilder {
            private int bitField0_;
            private List<face_info> whiteListFace_;
            private RepeatedFieldBuilderV3<face_info, face_info.Builder, face_infoOrBuilder> whiteListFaceBuilder_;
            private List<face_info> blackListFace_;
            private RepeatedFieldBuilderV3<face_info, face_info.Builder, face_infoOrBuilder> blackListFaceBuilder_;

            private Builder() {
                this.whiteListFace_ = Collections.emptyList();
                this.blackListFace_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.whiteListFace_ = Collections.emptyList();
                this.blackListFace_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return FaceDb.internal_static_FaceDb_face_db_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return FaceDb.internal_static_FaceDb_face_db_fieldAccessorTable.ensureFieldAccessorsInitialized(face_db.class, face_db.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (face_db.alwaysUseFieldBuilders) {
                    this.getWhiteListFaceFieldBuilder();
                    this.getBlackListFaceFieldBuilder();
                }

            }

            public face_db.Builder clear() {
                super.clear();
                if (this.whiteListFaceBuilder_ == null) {
                    this.whiteListFace_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                } else {
                    this.whiteListFaceBuilder_.clear();
                }

                if (this.blackListFaceBuilder_ == null) {
                    this.blackListFace_ = Collections.emptyList();
                    this.bitField0_ &= -3;
                } else {
                    this.blackListFaceBuilder_.clear();
                }

                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return FaceDb.internal_static_FaceDb_face_db_descriptor;
            }

            public face_db getDefaultInstanceForType() {
                return face_db.getDefaultInstance();
            }

            public face_db build() {
                face_db result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public face_db buildPartial() {
                face_db result = new face_db(this);
                if (this.whiteListFaceBuilder_ == null) {
                    if ((this.bitField0_ & 1) != 0) {
                        this.whiteListFace_ = Collections.unmodifiableList(this.whiteListFace_);
                        this.bitField0_ &= -2;
                    }

                    result.whiteListFace_ = this.whiteListFace_;
                } else {
                    result.whiteListFace_ = this.whiteListFaceBuilder_.build();
                }

                if (this.blackListFaceBuilder_ == null) {
                    if ((this.bitField0_ & 2) != 0) {
                        this.blackListFace_ = Collections.unmodifiableList(this.blackListFace_);
                        this.bitField0_ &= -3;
                    }

                    result.blackListFace_ = this.blackListFace_;
                } else {
                    result.blackListFace_ = this.blackListFaceBuilder_.build();
                }

                this.onBuilt();
                return result;
            }

            public face_db.Builder clone() {
                return super.clone();
            }

            public face_db.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public face_db.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public face_db.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public face_db.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public face_db.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public face_db.Builder mergeFrom(Message other) {
                if (other instanceof face_db) {
                    return this.mergeFrom((face_db) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public face_db.Builder mergeFrom(face_db other) {
                if (other == FaceDb.face_db.getDefaultInstance()) {
                    return this;
                } else {
                    if (this.whiteListFaceBuilder_ == null) {
                        if (!other.whiteListFace_.isEmpty()) {
                            if (this.whiteListFace_.isEmpty()) {
                                this.whiteListFace_ = other.whiteListFace_;
                                this.bitField0_ &= -2;
                            } else {
                                this.ensureWhiteListFaceIsMutable();
                                this.whiteListFace_.addAll(other.whiteListFace_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.whiteListFace_.isEmpty()) {
                        if (this.whiteListFaceBuilder_.isEmpty()) {
                            this.whiteListFaceBuilder_.dispose();
                            this.whiteListFaceBuilder_ = null;
                            this.whiteListFace_ = other.whiteListFace_;
                            this.bitField0_ &= -2;
                            this.whiteListFaceBuilder_ = face_db.alwaysUseFieldBuilders ? this.getWhiteListFaceFieldBuilder() : null;
                        } else {
                            this.whiteListFaceBuilder_.addAllMessages(other.whiteListFace_);
                        }
                    }

                    if (this.blackListFaceBuilder_ == null) {
                        if (!other.blackListFace_.isEmpty()) {
                            if (this.blackListFace_.isEmpty()) {
                                this.blackListFace_ = other.blackListFace_;
                                this.bitField0_ &= -3;
                            } else {
                                this.ensureBlackListFaceIsMutable();
                                this.blackListFace_.addAll(other.blackListFace_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.blackListFace_.isEmpty()) {
                        if (this.blackListFaceBuilder_.isEmpty()) {
                            this.blackListFaceBuilder_.dispose();
                            this.blackListFaceBuilder_ = null;
                            this.blackListFace_ = other.blackListFace_;
                            this.bitField0_ &= -3;
                            this.blackListFaceBuilder_ = face_db.alwaysUseFieldBuilders ? this.getBlackListFaceFieldBuilder() : null;
                        } else {
                            this.blackListFaceBuilder_.addAllMessages(other.blackListFace_);
                        }
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public face_db.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                face_db parsedMessage = null;

                try {
                    parsedMessage = (face_db) face_db.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (face_db) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            private void ensureWhiteListFaceIsMutable() {
                if ((this.bitField0_ & 1) == 0) {
                    this.whiteListFace_ = new ArrayList<>(this.whiteListFace_);
                    this.bitField0_ |= 1;
                }

            }

            public List<face_info> getWhiteListFaceList() {
                return this.whiteListFaceBuilder_ == null ? Collections.unmodifiableList(this.whiteListFace_) : this.whiteListFaceBuilder_.getMessageList();
            }

            public int getWhiteListFaceCount() {
                return this.whiteListFaceBuilder_ == null ? this.whiteListFace_.size() : this.whiteListFaceBuilder_.getCount();
            }

            public face_info getWhiteListFace(int index) {
                return this.whiteListFaceBuilder_ == null ? this.whiteListFace_.get(index) : this.whiteListFaceBuilder_.getMessage(index);
            }

            public face_db.Builder setWhiteListFace(int index, face_info value) {
                if (this.whiteListFaceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureWhiteListFaceIsMutable();
                    this.whiteListFace_.set(index, value);
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.setMessage(index, value);
                }

                return this;
            }

            public face_db.Builder setWhiteListFace(int index, face_info.Builder builderForValue) {
                if (this.whiteListFaceBuilder_ == null) {
                    this.ensureWhiteListFaceIsMutable();
                    this.whiteListFace_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public face_db.Builder addWhiteListFace(face_info value) {
                if (this.whiteListFaceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureWhiteListFaceIsMutable();
                    this.whiteListFace_.add(value);
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.addMessage(value);
                }

                return this;
            }

            public face_db.Builder addWhiteListFace(int index, face_info value) {
                if (this.whiteListFaceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureWhiteListFaceIsMutable();
                    this.whiteListFace_.add(index, value);
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.addMessage(index, value);
                }

                return this;
            }

            public face_db.Builder addWhiteListFace(face_info.Builder builderForValue) {
                if (this.whiteListFaceBuilder_ == null) {
                    this.ensureWhiteListFaceIsMutable();
                    this.whiteListFace_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            public face_db.Builder addWhiteListFace(int index, face_info.Builder builderForValue) {
                if (this.whiteListFaceBuilder_ == null) {
                    this.ensureWhiteListFaceIsMutable();
                    this.whiteListFace_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            public face_db.Builder addAllWhiteListFace(Iterable<? extends face_info> values) {
                if (this.whiteListFaceBuilder_ == null) {
                    this.ensureWhiteListFaceIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.whiteListFace_);
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.addAllMessages(values);
                }

                return this;
            }

            public face_db.Builder clearWhiteListFace() {
                if (this.whiteListFaceBuilder_ == null) {
                    this.whiteListFace_ = Collections.emptyList();
                    this.bitField0_ &= -2;
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.clear();
                }

                return this;
            }

            public face_db.Builder removeWhiteListFace(int index) {
                if (this.whiteListFaceBuilder_ == null) {
                    this.ensureWhiteListFaceIsMutable();
                    this.whiteListFace_.remove(index);
                    this.onChanged();
                } else {
                    this.whiteListFaceBuilder_.remove(index);
                }

                return this;
            }

            public face_info.Builder getWhiteListFaceBuilder(int index) {
                return this.getWhiteListFaceFieldBuilder().getBuilder(index);
            }

            public face_infoOrBuilder getWhiteListFaceOrBuilder(int index) {
                return this.whiteListFaceBuilder_ == null ? this.whiteListFace_.get(index) : (face_infoOrBuilder) this.whiteListFaceBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends face_infoOrBuilder> getWhiteListFaceOrBuilderList() {
                return this.whiteListFaceBuilder_ != null ? this.whiteListFaceBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.whiteListFace_);
            }

            public face_info.Builder addWhiteListFaceBuilder() {
                return this.getWhiteListFaceFieldBuilder().addBuilder(FaceDb.face_info.getDefaultInstance());
            }

            public face_info.Builder addWhiteListFaceBuilder(int index) {
                return this.getWhiteListFaceFieldBuilder().addBuilder(index, FaceDb.face_info.getDefaultInstance());
            }

            public List<face_info.Builder> getWhiteListFaceBuilderList() {
                return this.getWhiteListFaceFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<face_info, face_info.Builder, face_infoOrBuilder> getWhiteListFaceFieldBuilder() {
                if (this.whiteListFaceBuilder_ == null) {
                    this.whiteListFaceBuilder_ = new RepeatedFieldBuilderV3<>(this.whiteListFace_, (this.bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
                    this.whiteListFace_ = null;
                }

                return this.whiteListFaceBuilder_;
            }

            private void ensureBlackListFaceIsMutable() {
                if ((this.bitField0_ & 2) == 0) {
                    this.blackListFace_ = new ArrayList<>(this.blackListFace_);
                    this.bitField0_ |= 2;
                }

            }

            public List<face_info> getBlackListFaceList() {
                return this.blackListFaceBuilder_ == null ? Collections.unmodifiableList(this.blackListFace_) : this.blackListFaceBuilder_.getMessageList();
            }

            public int getBlackListFaceCount() {
                return this.blackListFaceBuilder_ == null ? this.blackListFace_.size() : this.blackListFaceBuilder_.getCount();
            }

            public face_info getBlackListFace(int index) {
                return this.blackListFaceBuilder_ == null ? this.blackListFace_.get(index) : this.blackListFaceBuilder_.getMessage(index);
            }

            public face_db.Builder setBlackListFace(int index, face_info value) {
                if (this.blackListFaceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureBlackListFaceIsMutable();
                    this.blackListFace_.set(index, value);
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.setMessage(index, value);
                }

                return this;
            }

            public face_db.Builder setBlackListFace(int index, face_info.Builder builderForValue) {
                if (this.blackListFaceBuilder_ == null) {
                    this.ensureBlackListFaceIsMutable();
                    this.blackListFace_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public face_db.Builder addBlackListFace(face_info value) {
                if (this.blackListFaceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureBlackListFaceIsMutable();
                    this.blackListFace_.add(value);
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.addMessage(value);
                }

                return this;
            }

            public face_db.Builder addBlackListFace(int index, face_info value) {
                if (this.blackListFaceBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureBlackListFaceIsMutable();
                    this.blackListFace_.add(index, value);
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.addMessage(index, value);
                }

                return this;
            }

            public face_db.Builder addBlackListFace(face_info.Builder builderForValue) {
                if (this.blackListFaceBuilder_ == null) {
                    this.ensureBlackListFaceIsMutable();
                    this.blackListFace_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            public face_db.Builder addBlackListFace(int index, face_info.Builder builderForValue) {
                if (this.blackListFaceBuilder_ == null) {
                    this.ensureBlackListFaceIsMutable();
                    this.blackListFace_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            public face_db.Builder addAllBlackListFace(Iterable<? extends face_info> values) {
                if (this.blackListFaceBuilder_ == null) {
                    this.ensureBlackListFaceIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.blackListFace_);
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.addAllMessages(values);
                }

                return this;
            }

            public face_db.Builder clearBlackListFace() {
                if (this.blackListFaceBuilder_ == null) {
                    this.blackListFace_ = Collections.emptyList();
                    this.bitField0_ &= -3;
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.clear();
                }

                return this;
            }

            public face_db.Builder removeBlackListFace(int index) {
                if (this.blackListFaceBuilder_ == null) {
                    this.ensureBlackListFaceIsMutable();
                    this.blackListFace_.remove(index);
                    this.onChanged();
                } else {
                    this.blackListFaceBuilder_.remove(index);
                }

                return this;
            }

            public face_info.Builder getBlackListFaceBuilder(int index) {
                return this.getBlackListFaceFieldBuilder().getBuilder(index);
            }

            public face_infoOrBuilder getBlackListFaceOrBuilder(int index) {
                return this.blackListFaceBuilder_ == null ? this.blackListFace_.get(index) : (face_infoOrBuilder) this.blackListFaceBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends face_infoOrBuilder> getBlackListFaceOrBuilderList() {
                return this.blackListFaceBuilder_ != null ? this.blackListFaceBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.blackListFace_);
            }

            public face_info.Builder addBlackListFaceBuilder() {
                return this.getBlackListFaceFieldBuilder().addBuilder(FaceDb.face_info.getDefaultInstance());
            }

            public face_info.Builder addBlackListFaceBuilder(int index) {
                return this.getBlackListFaceFieldBuilder().addBuilder(index, FaceDb.face_info.getDefaultInstance());
            }

            public List<face_info.Builder> getBlackListFaceBuilderList() {
                return this.getBlackListFaceFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<face_info, face_info.Builder, face_infoOrBuilder> getBlackListFaceFieldBuilder() {
                if (this.blackListFaceBuilder_ == null) {
                    this.blackListFaceBuilder_ = new RepeatedFieldBuilderV3<>(this.blackListFace_, (this.bitField0_ & 2) != 0, this.getParentForChildren(), this.isClean());
                    this.blackListFace_ = null;
                }

                return this.blackListFaceBuilder_;
            }

            public final face_db.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final face_db.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface logitemOrBuilder extends MessageOrBuilder {
        boolean hasTime();

        int getTime();

        boolean hasFaceid();

        int getFaceid();

        boolean hasUserId();

        String getUserId();

        ByteString getUserIdBytes();

        boolean hasDeviceId();

        String getDeviceId();

        ByteString getDeviceIdBytes();

        boolean hasType();

        logitem.enum_log_type getType();

        boolean hasAccessMode();

        logitem.enum_access_mode getAccessMode();

        boolean hasDescription();

        String getDescription();

        ByteString getDescriptionBytes();

        boolean hasJpegFace();

        ByteString getJpegFace();

        boolean hasJpegBody();

        ByteString getJpegBody();
    }

    public static final class logitem extends GeneratedMessageV3 implements logitemOrBuilder {
        public static final int JPEG_FACE_FIELD_NUMBER = 101;
        public static final int JPEG_BODY_FIELD_NUMBER = 102;
        public static final int TIME_FIELD_NUMBER = 1;
        @Deprecated
        public static final Parser<logitem> PARSER = new AbstractParser<logitem>() {
            public logitem parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new logitem(input, extensionRegistry);
            }
        };
        public static final int FACEID_FIELD_NUMBER = 2;
        public static final int USERID_FIELD_NUMBER = 3;
        public static final int DEVICEID_FIELD_NUMBER = 4;
        public static final int TYPE_FIELD_NUMBER = 5;
        public static final int ACCESSMODE_FIELD_NUMBER = 6;
        public static final int DESCRIPTION_FIELD_NUMBER = 7;
        private static final long serialVersionUID = 0L;
        private static final logitem DEFAULT_INSTANCE = new logitem();
        private int bitField0_;
        private int time_;
        private int faceid_;
        private volatile Object userId_;
        private volatile Object deviceId_;
        private int type_;
        private int accessMode_;
        private volatile Object description_;
        private ByteString jpegFace_;
        private ByteString jpegBody_;
        private byte memoizedIsInitialized = -1;

        private logitem(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private logitem() {
            this.userId_ = "";
            this.deviceId_ = "";
            this.type_ = 0;
            this.accessMode_ = 0;
            this.description_ = "";
            this.jpegFace_ = ByteString.EMPTY;
            this.jpegBody_ = ByteString.EMPTY;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FaceDb.internal_static_FaceDb_logitem_descriptor;
        }

        public static logitem getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<logitem> parser() {
            return PARSER;
        }

        public static logitem parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static logitem parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static logitem parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static logitem parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static logitem parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static logitem parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static logitem parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static logitem parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static logitem parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static logitem parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static logitem parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static logitem parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static logitem.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static logitem.Builder newBuilder(logitem prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected logitem.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new logitem.Builder(parent);
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private logitem(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

                try {
                    boolean done;
                    for (done = false; !done; ) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.bitField0_ |= 1;
                                this.time_ = input.readUInt32();
                                break;
                            case 16:
                                this.bitField0_ |= 2;
                                this.faceid_ = input.readUInt32();
                                break;
                            case 26:
                                ByteString bs = input.readBytes();
                                this.bitField0_ |= 4;
                                this.userId_ = bs;
                                break;
                            case 34:
                                bs = input.readBytes();
                                this.bitField0_ |= 8;
                                this.deviceId_ = bs;
                                break;
                            case 40:
                                int rawValue = input.readEnum();
                                if (FaceDb.logitem.enum_log_type.valueOf(rawValue) == null) {
                                    unknownFields.mergeVarintField(5, rawValue);
                                } else {
                                    this.bitField0_ |= 16;
                                    this.type_ = rawValue;
                                }
                                break;
                            case 48:
                                rawValue = input.readEnum();
                                if (FaceDb.logitem.enum_access_mode.valueOf(rawValue) == null) {
                                    unknownFields.mergeVarintField(6, rawValue);
                                } else {
                                    this.bitField0_ |= 32;
                                    this.accessMode_ = rawValue;
                                }
                                break;
                            case 58:
                                bs = input.readBytes();
                                this.bitField0_ |= 64;
                                this.description_ = bs;
                                break;
                            case 810:
                                this.bitField0_ |= 128;
                                this.jpegFace_ = input.readBytes();
                                break;
                            case 818:
                                this.bitField0_ |= 256;
                                this.jpegBody_ = input.readBytes();
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FaceDb.internal_static_FaceDb_logitem_fieldAccessorTable.ensureFieldAccessorsInitialized(logitem.class, logitem.Builder.class);
        }

        public boolean hasTime() {
            return (this.bitField0_ & 1) != 0;
        }

        public int getTime() {
            return this.time_;
        }

        public boolean hasFaceid() {
            return (this.bitField0_ & 2) != 0;
        }

        public int getFaceid() {
            return this.faceid_;
        }

        public boolean hasUserId() {
            return (this.bitField0_ & 4) != 0;
        }

        public String getUserId() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.userId_ = s;
                }

                return s;
            }
        }

        public ByteString getUserIdBytes() {
            Object ref = this.userId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.userId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasDeviceId() {
            return (this.bitField0_ & 8) != 0;
        }

        public String getDeviceId() {
            Object ref = this.deviceId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.deviceId_ = s;
                }

                return s;
            }
        }

        public ByteString getDeviceIdBytes() {
            Object ref = this.deviceId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.deviceId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasType() {
            return (this.bitField0_ & 16) != 0;
        }

        public logitem.enum_log_type getType() {
            logitem.enum_log_type result = logitem.enum_log_type.valueOf(this.type_);
            return result == null ? logitem.enum_log_type.enum_log_type_in : result;
        }

        public boolean hasAccessMode() {
            return (this.bitField0_ & 32) != 0;
        }

        public logitem.enum_access_mode getAccessMode() {
            logitem.enum_access_mode result = logitem.enum_access_mode.valueOf(this.accessMode_);
            return result == null ? logitem.enum_access_mode.enum_access_mode_face : result;
        }

        public boolean hasDescription() {
            return (this.bitField0_ & 64) != 0;
        }

        public String getDescription() {
            Object ref = this.description_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.description_ = s;
                }

                return s;
            }
        }

        public ByteString getDescriptionBytes() {
            Object ref = this.description_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.description_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public boolean hasJpegFace() {
            return (this.bitField0_ & 128) != 0;
        }

        public ByteString getJpegFace() {
            return this.jpegFace_;
        }

        public boolean hasJpegBody() {
            return (this.bitField0_ & 256) != 0;
        }

        public ByteString getJpegBody() {
            return this.jpegBody_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeUInt32(1, this.time_);
            }

            if ((this.bitField0_ & 2) != 0) {
                output.writeUInt32(2, this.faceid_);
            }

            if ((this.bitField0_ & 4) != 0) {
                GeneratedMessageV3.writeString(output, 3, this.userId_);
            }

            if ((this.bitField0_ & 8) != 0) {
                GeneratedMessageV3.writeString(output, 4, this.deviceId_);
            }

            if ((this.bitField0_ & 16) != 0) {
                output.writeEnum(5, this.type_);
            }

            if ((this.bitField0_ & 32) != 0) {
                output.writeEnum(6, this.accessMode_);
            }

            if ((this.bitField0_ & 64) != 0) {
                GeneratedMessageV3.writeString(output, 7, this.description_);
            }

            if ((this.bitField0_ & 128) != 0) {
                output.writeBytes(101, this.jpegFace_);
            }

            if ((this.bitField0_ & 256) != 0) {
                output.writeBytes(102, this.jpegBody_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeUInt32Size(1, this.time_);
                }

                if ((this.bitField0_ & 2) != 0) {
                    size += CodedOutputStream.computeUInt32Size(2, this.faceid_);
                }

                if ((this.bitField0_ & 4) != 0) {
                    size += GeneratedMessageV3.computeStringSize(3, this.userId_);
                }

                if ((this.bitField0_ & 8) != 0) {
                    size += GeneratedMessageV3.computeStringSize(4, this.deviceId_);
                }

                if ((this.bitField0_ & 16) != 0) {
                    size += CodedOutputStream.computeEnumSize(5, this.type_);
                }

                if ((this.bitField0_ & 32) != 0) {
                    size += CodedOutputStream.computeEnumSize(6, this.accessMode_);
                }

                if ((this.bitField0_ & 64) != 0) {
                    size += GeneratedMessageV3.computeStringSize(7, this.description_);
                }

                if ((this.bitField0_ & 128) != 0) {
                    size += CodedOutputStream.computeBytesSize(101, this.jpegFace_);
                }

                if ((this.bitField0_ & 256) != 0) {
                    size += CodedOutputStream.computeBytesSize(102, this.jpegBody_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof logitem)) {
                return super.equals(obj);
            } else {
                logitem other = (logitem) obj;
                if (this.hasTime() != other.hasTime()) {
                    return false;
                } else if (this.hasTime() && this.getTime() != other.getTime()) {
                    return false;
                } else if (this.hasFaceid() != other.hasFaceid()) {
                    return false;
                } else if (this.hasFaceid() && this.getFaceid() != other.getFaceid()) {
                    return false;
                } else if (this.hasUserId() != other.hasUserId()) {
                    return false;
                } else if (this.hasUserId() && !this.getUserId().equals(other.getUserId())) {
                    return false;
                } else if (this.hasDeviceId() != other.hasDeviceId()) {
                    return false;
                } else if (this.hasDeviceId() && !this.getDeviceId().equals(other.getDeviceId())) {
                    return false;
                } else if (this.hasType() != other.hasType()) {
                    return false;
                } else if (this.hasType() && this.type_ != other.type_) {
                    return false;
                } else if (this.hasAccessMode() != other.hasAccessMode()) {
                    return false;
                } else if (this.hasAccessMode() && this.accessMode_ != other.accessMode_) {
                    return false;
                } else if (this.hasDescription() != other.hasDescription()) {
                    return false;
                } else if (this.hasDescription() && !this.getDescription().equals(other.getDescription())) {
                    return false;
                } else if (this.hasJpegFace() != other.hasJpegFace()) {
                    return false;
                } else if (this.hasJpegFace() && !this.getJpegFace().equals(other.getJpegFace())) {
                    return false;
                } else if (this.hasJpegBody() != other.hasJpegBody()) {
                    return false;
                } else if (this.hasJpegBody() && !this.getJpegBody().equals(other.getJpegBody())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779;
                hash += FaceDb.logitem.getDescriptor().hashCode();
                if (this.hasTime()) {
                    hash = 53 * (37 * hash + 1) + this.getTime();
                }

                if (this.hasFaceid()) {
                    hash = 53 * (37 * hash + 2) + this.getFaceid();
                }

                if (this.hasUserId()) {
                    hash = 53 * (37 * hash + 3) + this.getUserId().hashCode();
                }

                if (this.hasDeviceId()) {
                    hash = 53 * (37 * hash + 4) + this.getDeviceId().hashCode();
                }

                if (this.hasType()) {
                    hash = 53 * (37 * hash + 5) + this.type_;
                }

                if (this.hasAccessMode()) {
                    hash = 53 * (37 * hash + 6) + this.accessMode_;
                }

                if (this.hasDescription()) {
                    hash = 53 * (37 * hash + 7) + this.getDescription().hashCode();
                }

                if (this.hasJpegFace()) {
                    hash = 53 * (37 * hash + 101) + this.getJpegFace().hashCode();
                }

                if (this.hasJpegBody()) {
                    hash = 53 * (37 * hash + 102) + this.getJpegBody().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public logitem.Builder newBuilderForType() {
            return newBuilder();
        }

        public logitem.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new logitem.Builder() : (new logitem.Builder()).mergeFrom(this);
        }

        public Parser<logitem> getParserForType() {
            return PARSER;
        }

        public logitem getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public enum enum_access_mode implements ProtocolMessageEnum {
            enum_access_mode_face(0),
            enum_access_mode_qr_code(1),
            enum_access_mode_rfid(2),
            enum_access_mode_butt(100);

            public static final int enum_access_mode_face_VALUE = 0;
            public static final int enum_access_mode_qr_code_VALUE = 1;
            public static final int enum_access_mode_rfid_VALUE = 2;
            public static final int enum_access_mode_butt_VALUE = 100;
            private static final Internal.EnumLiteMap<enum_access_mode> internalValueMap = new Internal.EnumLiteMap<enum_access_mode>() {
                public logitem.enum_access_mode findValueByNumber(int number) {
                    return logitem.enum_access_mode.forNumber(number);
                }
            };
            private static final logitem.enum_access_mode[] VALUES = values();
            private final int value;

            enum_access_mode(int value) {
                this.value = value;
            }

            @Deprecated
            public static logitem.enum_access_mode valueOf(int value) {
                return forNumber(value);
            }

            public static logitem.enum_access_mode forNumber(int value) {
                switch (value) {
                    case 0:
                        return enum_access_mode_face;
                    case 1:
                        return enum_access_mode_qr_code;
                    case 2:
                        return enum_access_mode_rfid;
                    case 100:
                        return enum_access_mode_butt;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<enum_access_mode> internalGetValueMap() {
                return internalValueMap;
            }

            public static logitem.enum_access_mode valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return logitem.getDescriptor().getEnumTypes().get(1);
            }

            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }
        }

        public enum enum_log_type implements ProtocolMessageEnum {
            enum_log_type_in(0),
            enum_log_type_out(1),
            enum_log_type_butt(100);

            public static final int enum_log_type_in_VALUE = 0;
            public static final int enum_log_type_out_VALUE = 1;
            public static final int enum_log_type_butt_VALUE = 100;
            private static final Internal.EnumLiteMap<enum_log_type> internalValueMap = new Internal.EnumLiteMap<enum_log_type>() {
                public logitem.enum_log_type findValueByNumber(int number) {
                    return logitem.enum_log_type.forNumber(number);
                }
            };
            private static final logitem.enum_log_type[] VALUES = values();
            private final int value;

            enum_log_type(int value) {
                this.value = value;
            }

            @Deprecated
            public static logitem.enum_log_type valueOf(int value) {
                return forNumber(value);
            }

            public static logitem.enum_log_type forNumber(int value) {
                switch (value) {
                    case 0:
                        return enum_log_type_in;
                    case 1:
                        return enum_log_type_out;
                    case 100:
                        return enum_log_type_butt;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<enum_log_type> internalGetValueMap() {
                return internalValueMap;
            }

            public static logitem.enum_log_type valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return logitem.getDescriptor().getEnumTypes().get(0);
            }

            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<logitem.Builder> implements logitemOrBuilder {
            private int bitField0_;
            private int time_;
            private int faceid_;
            private Object userId_;
            private Object deviceId_;
            private int type_;
            private int accessMode_;
            private Object description_;
            private ByteString jpegFace_;
            private ByteString jpegBody_;

            private Builder() {
                this.userId_ = "";
                this.deviceId_ = "";
                this.type_ = 0;
                this.accessMode_ = 0;
                this.description_ = "";
                this.jpegFace_ = ByteString.EMPTY;
                this.jpegBody_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.userId_ = "";
                this.deviceId_ = "";
                this.type_ = 0;
                this.accessMode_ = 0;
                this.description_ = "";
                this.jpegFace_ = ByteString.EMPTY;
                this.jpegBody_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return FaceDb.internal_static_FaceDb_logitem_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return FaceDb.internal_static_FaceDb_logitem_fieldAccessorTable.ensureFieldAccessorsInitialized(logitem.class, logitem.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUse = logitem.alwaysUseFieldBuilders;
            }

            public logitem.Builder clear() {
                super.clear();
                this.time_ = 0;
                this.bitField0_ &= -2;
                this.faceid_ = 0;
                this.bitField0_ &= -3;
                this.userId_ = "";
                this.bitField0_ &= -5;
                this.deviceId_ = "";
                this.bitField0_ &= -9;
                this.type_ = 0;
                this.bitField0_ &= -17;
                this.accessMode_ = 0;
                this.bitField0_ &= -33;
                this.description_ = "";
                this.bitField0_ &= -65;
                this.jpegFace_ = ByteString.EMPTY;
                this.bitField0_ &= -129;
                this.jpegBody_ = ByteString.EMPTY;
                this.bitField0_ &= -257;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return FaceDb.internal_static_FaceDb_logitem_descriptor;
            }

            public logitem getDefaultInstanceForType() {
                return logitem.getDefaultInstance();
            }

            public logitem build() {
                logitem result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public logitem buildPartial() {
                logitem result = new logitem(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    result.time_ = this.time_;
                    to_bitField0_ |= 1;
                }

                if ((from_bitField0_ & 2) != 0) {
                    result.faceid_ = this.faceid_;
                    to_bitField0_ |= 2;
                }

                if ((from_bitField0_ & 4) != 0) {
                    to_bitField0_ |= 4;
                }

                result.userId_ = this.userId_;
                if ((from_bitField0_ & 8) != 0) {
                    to_bitField0_ |= 8;
                }

                result.deviceId_ = this.deviceId_;
                if ((from_bitField0_ & 16) != 0) {
                    to_bitField0_ |= 16;
                }

                result.type_ = this.type_;
                if ((from_bitField0_ & 32) != 0) {
                    to_bitField0_ |= 32;
                }

                result.accessMode_ = this.accessMode_;
                if ((from_bitField0_ & 64) != 0) {
                    to_bitField0_ |= 64;
                }

                result.description_ = this.description_;
                if ((from_bitField0_ & 128) != 0) {
                    to_bitField0_ |= 128;
                }

                result.jpegFace_ = this.jpegFace_;
                if ((from_bitField0_ & 256) != 0) {
                    to_bitField0_ |= 256;
                }

                result.jpegBody_ = this.jpegBody_;
                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public logitem.Builder clone() {
                return super.clone();
            }

            public logitem.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public logitem.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public logitem.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public logitem.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public logitem.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public logitem.Builder mergeFrom(Message other) {
                if (other instanceof logitem) {
                    return this.mergeFrom((logitem) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public logitem.Builder mergeFrom(logitem other) {
                if (other == logitem.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasTime()) {
                        this.setTime(other.getTime());
                    }

                    if (other.hasFaceid()) {
                        this.setFaceid(other.getFaceid());
                    }

                    if (other.hasUserId()) {
                        this.bitField0_ |= 4;
                        this.userId_ = other.userId_;
                        this.onChanged();
                    }

                    if (other.hasDeviceId()) {
                        this.bitField0_ |= 8;
                        this.deviceId_ = other.deviceId_;
                        this.onChanged();
                    }

                    if (other.hasType()) {
                        this.setType(other.getType());
                    }

                    if (other.hasAccessMode()) {
                        this.setAccessMode(other.getAccessMode());
                    }

                    if (other.hasDescription()) {
                        this.bitField0_ |= 64;
                        this.description_ = other.description_;
                        this.onChanged();
                    }

                    if (other.hasJpegFace()) {
                        this.setJpegFace(other.getJpegFace());
                    }

                    if (other.hasJpegBody()) {
                        this.setJpegBody(other.getJpegBody());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (!this.hasTime()) {
                    return false;
                } else {
                    return true;
                }
            }

            public logitem.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                logitem parsedMessage = null;

                try {
                    parsedMessage = (logitem) logitem.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (logitem) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasTime() {
                return (this.bitField0_ & 1) != 0;
            }

            public int getTime() {
                return this.time_;
            }

            public logitem.Builder setTime(int value) {
                this.bitField0_ |= 1;
                this.time_ = value;
                this.onChanged();
                return this;
            }

            public logitem.Builder clearTime() {
                this.bitField0_ &= -2;
                this.time_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasFaceid() {
                return (this.bitField0_ & 2) != 0;
            }

            public int getFaceid() {
                return this.faceid_;
            }

            public logitem.Builder setFaceid(int value) {
                this.bitField0_ |= 2;
                this.faceid_ = value;
                this.onChanged();
                return this;
            }

            public logitem.Builder clearFaceid() {
                this.bitField0_ &= -3;
                this.faceid_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasUserId() {
                return (this.bitField0_ & 4) != 0;
            }

            public String getUserId() {
                Object ref = this.userId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.userId_ = s;
                    }

                    return s;
                }
            }

            public ByteString getUserIdBytes() {
                Object ref = this.userId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.userId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public logitem.Builder setUserId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.userId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public logitem.Builder clearUserId() {
                this.bitField0_ &= -5;
                this.userId_ = logitem.getDefaultInstance().getUserId();
                this.onChanged();
                return this;
            }

            public logitem.Builder setUserIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 4;
                    this.userId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasDeviceId() {
                return (this.bitField0_ & 8) != 0;
            }

            public String getDeviceId() {
                Object ref = this.deviceId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.deviceId_ = s;
                    }

                    return s;
                }
            }

            public ByteString getDeviceIdBytes() {
                Object ref = this.deviceId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.deviceId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public logitem.Builder setDeviceId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.deviceId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public logitem.Builder clearDeviceId() {
                this.bitField0_ &= -9;
                this.deviceId_ = logitem.getDefaultInstance().getDeviceId();
                this.onChanged();
                return this;
            }

            public logitem.Builder setDeviceIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 8;
                    this.deviceId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasType() {
                return (this.bitField0_ & 16) != 0;
            }

            public logitem.enum_log_type getType() {
                logitem.enum_log_type result = logitem.enum_log_type.valueOf(this.type_);
                return result == null ? logitem.enum_log_type.enum_log_type_in : result;
            }

            public logitem.Builder setType(logitem.enum_log_type value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 16;
                    this.type_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public logitem.Builder clearType() {
                this.bitField0_ &= -17;
                this.type_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasAccessMode() {
                return (this.bitField0_ & 32) != 0;
            }

            public logitem.enum_access_mode getAccessMode() {
                logitem.enum_access_mode result = logitem.enum_access_mode.valueOf(this.accessMode_);
                return result == null ? logitem.enum_access_mode.enum_access_mode_face : result;
            }

            public logitem.Builder setAccessMode(logitem.enum_access_mode value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 32;
                    this.accessMode_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public logitem.Builder clearAccessMode() {
                this.bitField0_ &= -33;
                this.accessMode_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasDescription() {
                return (this.bitField0_ & 64) != 0;
            }

            public String getDescription() {
                Object ref = this.description_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        this.description_ = s;
                    }

                    return s;
                }
            }

            public ByteString getDescriptionBytes() {
                Object ref = this.description_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.description_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public logitem.Builder setDescription(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.description_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public logitem.Builder clearDescription() {
                this.bitField0_ &= -65;
                this.description_ = logitem.getDefaultInstance().getDescription();
                this.onChanged();
                return this;
            }

            public logitem.Builder setDescriptionBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 64;
                    this.description_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasJpegFace() {
                return (this.bitField0_ & 128) != 0;
            }

            public ByteString getJpegFace() {
                return this.jpegFace_;
            }

            public logitem.Builder setJpegFace(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 128;
                    this.jpegFace_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public logitem.Builder clearJpegFace() {
                this.bitField0_ &= -129;
                this.jpegFace_ = logitem.getDefaultInstance().getJpegFace();
                this.onChanged();
                return this;
            }

            public boolean hasJpegBody() {
                return (this.bitField0_ & 256) != 0;
            }

            public ByteString getJpegBody() {
                return this.jpegBody_;
            }

            public logitem.Builder setJpegBody(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 256;
                    this.jpegBody_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public logitem.Builder clearJpegBody() {
                this.bitField0_ &= -257;
                this.jpegBody_ = logitem.getDefaultInstance().getJpegBody();
                this.onChanged();
                return this;
            }

            public final logitem.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final logitem.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

        }
    }

    public interface logrecordOrBuilder extends MessageOrBuilder {
        boolean hasType();

        logrecord.enum_dev_type getType();

        List<logitem> getLogitemsList();

        logitem getLogitems(int index);

        int getLogitemsCount();

        List<? extends FaceDb.logitemOrBuilder> getLogitemsOrBuilderList();

        FaceDb.logitemOrBuilder getLogitemsOrBuilder(int index);
    }

    public static final class logrecord extends GeneratedMessageV3 implements logrecordOrBuilder {
        public static final int TYPE_FIELD_NUMBER = 1;
        @Deprecated
        public static final Parser<logrecord> PARSER = new AbstractParser<logrecord>() {
            public logrecord parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return new logrecord(input, extensionRegistry);
            }
        };
        public static final int LOGITEMS_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0L;
        private static final logrecord DEFAULT_INSTANCE = new logrecord();
        private int bitField0_;
        private int type_;
        private List<logitem> logitems_;
        private byte memoizedIsInitialized = -1;

        private logrecord(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private logrecord() {
            this.type_ = 0;
            this.logitems_ = Collections.emptyList();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return FaceDb.internal_static_FaceDb_logrecord_descriptor;
        }

        public static logrecord getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<logrecord> parser() {
            return PARSER;
        }

        public static logrecord parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static logrecord parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static logrecord parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static logrecord parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static logrecord parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static logrecord parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static logrecord parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static logrecord parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static logrecord parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static logrecord parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static logrecord parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static logrecord parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static logrecord.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static logrecord.Builder newBuilder(logrecord prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        protected logrecord.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new logrecord.Builder(parent);
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private logrecord(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                int mutable_bitField0_ = 0;
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

                try {
                    boolean done;
                    for (done = false; !done; ) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                int rawValue = input.readEnum();
                                if (logrecord.enum_dev_type.valueOf(rawValue) == null) {
                                    unknownFields.mergeVarintField(1, rawValue);
                                } else {
                                    this.bitField0_ |= 1;
                                    this.type_ = rawValue;
                                }
                                break;
                            case 18:
                                if ((mutable_bitField0_ & 2) == 0) {
                                    this.logitems_ = new ArrayList<>();
                                    mutable_bitField0_ |= 2;
                                }

                                this.logitems_.add(input.readMessage(FaceDb.logitem.PARSER, extensionRegistry));
                                break;
                            default:
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    if ((mutable_bitField0_ & 2) != 0) {
                        this.logitems_ = Collections.unmodifiableList(this.logitems_);
                    }

                    this.unknownFields = unknownFields.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return FaceDb.internal_static_FaceDb_logrecord_fieldAccessorTable.ensureFieldAccessorsInitialized(logrecord.class, logrecord.Builder.class);
        }

        public boolean hasType() {
            return (this.bitField0_ & 1) != 0;
        }

        public logrecord.enum_dev_type getType() {
            logrecord.enum_dev_type result = logrecord.enum_dev_type.valueOf(this.type_);
            return result == null ? logrecord.enum_dev_type.enum_dev_type_access_controller : result;
        }

        public List<logitem> getLogitemsList() {
            return this.logitems_;
        }

        public List<? extends FaceDb.logitemOrBuilder> getLogitemsOrBuilderList() {
            return this.logitems_;
        }

        public int getLogitemsCount() {
            return this.logitems_.size();
        }

        public logitem getLogitems(int index) {
            return this.logitems_.get(index);
        }

        public FaceDb.logitemOrBuilder getLogitemsOrBuilder(int index) {
            return this.logitems_.get(index);
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else if (!this.hasType()) {
                this.memoizedIsInitialized = 0;
                return false;
            } else {
                for (int i = 0; i < this.getLogitemsCount(); ++i) {
                    if (!this.getLogitems(i).isInitialized()) {
                        this.memoizedIsInitialized = 0;
                        return false;
                    }
                }

                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeEnum(1, this.type_);
            }

            for (int i = 0; i < this.logitems_.size(); ++i) {
                output.writeMessage(2, this.logitems_.get(i));
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeEnumSize(1, this.type_);
                }

                for (int i = 0; i < this.logitems_.size(); ++i) {
                    size += CodedOutputStream.computeMessageSize(2, this.logitems_.get(i));
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof logrecord)) {
                return super.equals(obj);
            } else {
                logrecord other = (logrecord) obj;
                if (this.hasType() != other.hasType()) {
                    return false;
                } else if (this.hasType() && this.type_ != other.type_) {
                    return false;
                } else if (!this.getLogitemsList().equals(other.getLogitemsList())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 779;
                hash += FaceDb.logrecord.getDescriptor().hashCode();
                if (this.hasType()) {
                    hash = 53 * (37 * hash + 1) + this.type_;
                }

                if (this.getLogitemsCount() > 0) {
                    hash = 53 * (37 * hash + 2) + this.getLogitemsList().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public logrecord.Builder newBuilderForType() {
            return newBuilder();
        }

        public logrecord.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new logrecord.Builder() : (new logrecord.Builder()).mergeFrom(this);
        }

        public Parser<logrecord> getParserForType() {
            return PARSER;
        }

        public logrecord getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public enum enum_dev_type implements ProtocolMessageEnum {
            enum_dev_type_access_controller(0),
            enum_dev_type_face_camera(1);

            public static final int enum_dev_type_access_controller_VALUE = 0;
            public static final int enum_dev_type_face_camera_VALUE = 1;
            private static final Internal.EnumLiteMap<enum_dev_type> internalValueMap = new Internal.EnumLiteMap<enum_dev_type>() {
                public logrecord.enum_dev_type findValueByNumber(int number) {
                    return logrecord.enum_dev_type.forNumber(number);
                }
            };
            private static final logrecord.enum_dev_type[] VALUES = values();
            private final int value;

            enum_dev_type(int value) {
                this.value = value;
            }

            @Deprecated
            public static logrecord.enum_dev_type valueOf(int value) {
                return forNumber(value);
            }

            public static logrecord.enum_dev_type forNumber(int value) {
                switch (value) {
                    case 0:
                        return enum_dev_type_access_controller;
                    case 1:
                        return enum_dev_type_face_camera;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<enum_dev_type> internalGetValueMap() {
                return internalValueMap;
            }

            public static logrecord.enum_dev_type valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return logrecord.getDescriptor().getEnumTypes().get(0);
            }

            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<logrecord.Builder> implements logrecordOrBuilder {
            private int bitField0_;
            private int type_;
            private List<logitem> logitems_;
            private RepeatedFieldBuilderV3<logitem, logitem.Builder, FaceDb.logitemOrBuilder> logitemsBuilder_;

            private Builder() {
                this.type_ = 0;
                this.logitems_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.type_ = 0;
                this.logitems_ = Collections.emptyList();
                this.maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return FaceDb.internal_static_FaceDb_logrecord_descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return FaceDb.internal_static_FaceDb_logrecord_fieldAccessorTable.ensureFieldAccessorsInitialized(FaceDb.logrecord.class, FaceDb.logrecord.Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (logrecord.alwaysUseFieldBuilders) {
                    this.getLogitemsFieldBuilder();
                }

            }

            public logrecord.Builder clear() {
                super.clear();
                this.type_ = 0;
                this.bitField0_ &= -2;
                if (this.logitemsBuilder_ == null) {
                    this.logitems_ = Collections.emptyList();
                    this.bitField0_ &= -3;
                } else {
                    this.logitemsBuilder_.clear();
                }

                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return FaceDb.internal_static_FaceDb_logrecord_descriptor;
            }

            public logrecord getDefaultInstanceForType() {
                return FaceDb.logrecord.getDefaultInstance();
            }

            public logrecord build() {
                logrecord result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public logrecord buildPartial() {
                logrecord result = new logrecord(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 1) != 0) {
                    to_bitField0_ |= 1;
                }

                result.type_ = this.type_;
                if (this.logitemsBuilder_ == null) {
                    if ((this.bitField0_ & 2) != 0) {
                        this.logitems_ = Collections.unmodifiableList(this.logitems_);
                        this.bitField0_ &= -3;
                    }

                    result.logitems_ = this.logitems_;
                } else {
                    result.logitems_ = this.logitemsBuilder_.build();
                }

                result.bitField0_ = to_bitField0_;
                this.onBuilt();
                return result;
            }

            public logrecord.Builder clone() {
                return super.clone();
            }

            public logrecord.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            public logrecord.Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public logrecord.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public logrecord.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public logrecord.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            public logrecord.Builder mergeFrom(Message other) {
                if (other instanceof logrecord) {
                    return this.mergeFrom((logrecord) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public logrecord.Builder mergeFrom(logrecord other) {
                if (other == FaceDb.logrecord.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasType()) {
                        this.setType(other.getType());
                    }

                    if (this.logitemsBuilder_ == null) {
                        if (!other.logitems_.isEmpty()) {
                            if (this.logitems_.isEmpty()) {
                                this.logitems_ = other.logitems_;
                                this.bitField0_ &= -3;
                            } else {
                                this.ensureLogitemsIsMutable();
                                this.logitems_.addAll(other.logitems_);
                            }

                            this.onChanged();
                        }
                    } else if (!other.logitems_.isEmpty()) {
                        if (this.logitemsBuilder_.isEmpty()) {
                            this.logitemsBuilder_.dispose();
                            this.logitemsBuilder_ = null;
                            this.logitems_ = other.logitems_;
                            this.bitField0_ &= -3;
                            this.logitemsBuilder_ = logrecord.alwaysUseFieldBuilders ? this.getLogitemsFieldBuilder() : null;
                        } else {
                            this.logitemsBuilder_.addAllMessages(other.logitems_);
                        }
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                if (!this.hasType()) {
                    return false;
                } else {
                    for (int i = 0; i < this.getLogitemsCount(); ++i) {
                        if (!this.getLogitems(i).isInitialized()) {
                            return false;
                        }
                    }

                    return true;
                }
            }

            public logrecord.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                logrecord parsedMessage = null;

                try {
                    parsedMessage = (logrecord) logrecord.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (logrecord) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasType() {
                return (this.bitField0_ & 1) != 0;
            }

            public logrecord.enum_dev_type getType() {
                logrecord.enum_dev_type result = logrecord.enum_dev_type.valueOf(this.type_);
                return result == null ? logrecord.enum_dev_type.enum_dev_type_access_controller : result;
            }

            public logrecord.Builder setType(logrecord.enum_dev_type value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.type_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public logrecord.Builder clearType() {
                this.bitField0_ &= -2;
                this.type_ = 0;
                this.onChanged();
                return this;
            }

            private void ensureLogitemsIsMutable() {
                if ((this.bitField0_ & 2) == 0) {
                    this.logitems_ = new ArrayList<>(this.logitems_);
                    this.bitField0_ |= 2;
                }

            }

            public List<logitem> getLogitemsList() {
                return this.logitemsBuilder_ == null ? Collections.unmodifiableList(this.logitems_) : this.logitemsBuilder_.getMessageList();
            }

            public int getLogitemsCount() {
                return this.logitemsBuilder_ == null ? this.logitems_.size() : this.logitemsBuilder_.getCount();
            }

            public logitem getLogitems(int index) {
                return this.logitemsBuilder_ == null ? this.logitems_.get(index) : this.logitemsBuilder_.getMessage(index);
            }

            public logrecord.Builder setLogitems(int index, logitem value) {
                if (this.logitemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureLogitemsIsMutable();
                    this.logitems_.set(index, value);
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.setMessage(index, value);
                }

                return this;
            }

            public logrecord.Builder setLogitems(int index, logitem.Builder builderForValue) {
                if (this.logitemsBuilder_ == null) {
                    this.ensureLogitemsIsMutable();
                    this.logitems_.set(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.setMessage(index, builderForValue.build());
                }

                return this;
            }

            public logrecord.Builder addLogitems(logitem value) {
                if (this.logitemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureLogitemsIsMutable();
                    this.logitems_.add(value);
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.addMessage(value);
                }

                return this;
            }

            public logrecord.Builder addLogitems(int index, logitem value) {
                if (this.logitemsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.ensureLogitemsIsMutable();
                    this.logitems_.add(index, value);
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.addMessage(index, value);
                }

                return this;
            }

            public logrecord.Builder addLogitems(logitem.Builder builderForValue) {
                if (this.logitemsBuilder_ == null) {
                    this.ensureLogitemsIsMutable();
                    this.logitems_.add(builderForValue.build());
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.addMessage(builderForValue.build());
                }

                return this;
            }

            public logrecord.Builder addLogitems(int index, logitem.Builder builderForValue) {
                if (this.logitemsBuilder_ == null) {
                    this.ensureLogitemsIsMutable();
                    this.logitems_.add(index, builderForValue.build());
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.addMessage(index, builderForValue.build());
                }

                return this;
            }

            public logrecord.Builder addAllLogitems(Iterable<? extends logitem> values) {
                if (this.logitemsBuilder_ == null) {
                    this.ensureLogitemsIsMutable();
                    AbstractMessageLite.Builder.addAll(values, this.logitems_);
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.addAllMessages(values);
                }

                return this;
            }

            public logrecord.Builder clearLogitems() {
                if (this.logitemsBuilder_ == null) {
                    this.logitems_ = Collections.emptyList();
                    this.bitField0_ &= -3;
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.clear();
                }

                return this;
            }

            public logrecord.Builder removeLogitems(int index) {
                if (this.logitemsBuilder_ == null) {
                    this.ensureLogitemsIsMutable();
                    this.logitems_.remove(index);
                    this.onChanged();
                } else {
                    this.logitemsBuilder_.remove(index);
                }

                return this;
            }

            public logitem.Builder getLogitemsBuilder(int index) {
                return this.getLogitemsFieldBuilder().getBuilder(index);
            }

            public FaceDb.logitemOrBuilder getLogitemsOrBuilder(int index) {
                return this.logitemsBuilder_ == null ? this.logitems_.get(index) : (FaceDb.logitemOrBuilder) this.logitemsBuilder_.getMessageOrBuilder(index);
            }

            public List<? extends FaceDb.logitemOrBuilder> getLogitemsOrBuilderList() {
                return this.logitemsBuilder_ != null ? this.logitemsBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.logitems_);
            }

            public logitem.Builder addLogitemsBuilder() {
                return this.getLogitemsFieldBuilder().addBuilder(logitem.getDefaultInstance());
            }

            public logitem.Builder addLogitemsBuilder(int index) {
                return this.getLogitemsFieldBuilder().addBuilder(index, logitem.getDefaultInstance());
            }

            public List<logitem.Builder> getLogitemsBuilderList() {
                return this.getLogitemsFieldBuilder().getBuilderList();
            }

            private RepeatedFieldBuilderV3<logitem, logitem.Builder, FaceDb.logitemOrBuilder> getLogitemsFieldBuilder() {
                if (this.logitemsBuilder_ == null) {
                    this.logitemsBuilder_ = new RepeatedFieldBuilderV3<>(this.logitems_, (this.bitField0_ & 2) != 0, this.getParentForChildren(), this.isClean());
                    this.logitems_ = null;
                }

                return this.logitemsBuilder_;
            }

            public final logrecord.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final logrecord.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
