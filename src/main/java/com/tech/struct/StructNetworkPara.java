/*
 * Converts one fixed-layout network parameter block between raw bytes and Java objects. The root
 * object owns thirteen nested sub-blocks and a trailing changeinfo int. Both readObject overloads
 * pass a single DataInput to each sub-block's readObject in a fixed sequence.
 * getByteArrayOutputStream passes a single DataOutput to each writeObject in that same sequence.
 * Where a field sits in the stream therefore depends only on that order and on the widths each
 * sub-block reads or writes. Sub-blocks that hold a password print '***' in its place, because the
 * readers log the whole toString after parsing.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Root of the block. It holds one instance of each sub-block and fills or serialises them in
 * place, so a caller reads values through the getters only after one of the readObject overloads
 * has run.
 */
public class StructNetworkPara extends StructBase
{
    /**
     * Built from the runtime class, so a subclass would log under its own simple name instead of
     * this one.
     */
    private final String TAG = "Struct_" + StructNetworkPara.this.getClass().getSimpleName();

    /**
     * Every sub-block is created up front, so readObject can fill each one without null checks.
     * They are non-static inner classes, so a replacement passed to a setter must be created
     * through an instance of this outer class, for example outer.new TypeFtp().
     */
    private TypeCenterNetwork centerNet = new TypeCenterNetwork();      // 中心网络参数
    /**
     * eth0Config and eth1Config share one type and are read back to back. Swapping these two
     * fields in readObject or in the writer would swap which interface receives which bytes.
     */
    private TypeNetworkDevice eth0Config = new TypeNetworkDevice();
    private TypeNetworkDevice eth1Config = new TypeNetworkDevice();
    /**
     * Both IPv6 blocks follow directly after the two IPv4 device blocks in the stream, so they
     * must stay in this position in every reader and writer.
     */
    private Ipv6NetworkConfig v6Eth0Config = new Ipv6NetworkConfig();
    private Ipv6NetworkConfig v6Eth1Config = new Ipv6NetworkConfig();
    private TypeP2pPara p2p = new TypeP2pPara();
    private TypeNetworkDns dns = new TypeNetworkDns();
    private TypePppoe pppoeConfig = new TypePppoe();
    private TypeDdns ddnsConfig = new TypeDdns();
    private TypeFtp ftp = new TypeFtp();
    private TypeEmaial email = new TypeEmaial();
    private TypeNtp ntpConfig = new TypeNtp();
    private TypeFocusCenterPara focusCenter = new TypeFocusCenterPara();
    /**
     * Last four bytes of the block. It is read with readInt and written with writeInt, after every
     * sub-block.
     */
    private int changeinfo = 0;                                         // 4个字节

    public TypeFtp getFtp()
    {
        return ftp;
    }

    public void setFtp(TypeFtp ftp)
    {
        this.ftp = ftp;
    }

    public TypeCenterNetwork getCenterNet()
    {
        return centerNet;
    }

    public void setCenterNet(TypeCenterNetwork centerNet)
    {
        this.centerNet = centerNet;
    }

    public TypeFocusCenterPara getFocusCenter()
    {
        return focusCenter;
    }

    public void setFocusCenter(TypeFocusCenterPara focusCenter)
    {
        this.focusCenter = focusCenter;
    }

    public TypeNetworkDevice getEth0Config()
    {
        return eth0Config;
    }

    public void setEth0Config(TypeNetworkDevice eth0Config)
    {
        this.eth0Config = eth0Config;
    }

    public TypeNetworkDns getDns()
    {
        return dns;
    }

    public void setDns(TypeNetworkDns dns)
    {
        this.dns = dns;
    }

    public int getChangeInfo()
    {
        return changeinfo;
    }

    public void setChangeInfo(int changeInfo)
    {
        this.changeinfo = changeInfo;
    }

    /**
     * Wraps the raw buffer with StructBase.getDataInput and then reads every part. The sequence
     * must stay identical to the DataInput overload and to getByteArrayOutputStream, because
     * nothing in the stream marks where one sub-block ends and the next begins.
     */
    public void readObject(byte[] data) throws IOException
    {
        DataInput in = getDataInput(data);
        // Each sub-block consumes only its own fixed number of bytes and leaves the stream at the
        // next sub-block, so one misplaced or resized field shifts every later value.
        centerNet.readObject(in);
        eth0Config.readObject(in);
        eth1Config.readObject(in);
        v6Eth0Config.readObject(in);
        v6Eth1Config.readObject(in);
        p2p.readObject(in);
        dns.readObject(in);
        pppoeConfig.readObject(in);
        ddnsConfig.readObject(in);
        ftp.readObject(in);
        email.readObject(in);
        ntpConfig.readObject(in);
        focusCenter.readObject(in);
        // Read last. If the buffer ends early, the DataInput contract throws EOFException, and
        // sub-blocks already read by then keep their newly parsed values.
        changeinfo = in.readInt();

        // Logged only after every sub-block is filled, because the toString methods of the
        // address-holding blocks index arrays that stay null until readObject runs.
        Log.d(TAG, "Recv : " + toString());
    }

    /**
     * Same parsing as the byte-array overload, but on a stream the caller already holds, so this
     * block can be read from inside a larger stream. The stream is left positioned just after
     * changeinfo.
     */
    public void readObject(DataInput in) throws IOException
    {
        centerNet.readObject(in);
        eth0Config.readObject(in);
        eth1Config.readObject(in);
        v6Eth0Config.readObject(in);
        v6Eth1Config.readObject(in);
        p2p.readObject(in);
        dns.readObject(in);
        pppoeConfig.readObject(in);
        ddnsConfig.readObject(in);
        ftp.readObject(in);
        email.readObject(in);
        ntpConfig.readObject(in);
        focusCenter.readObject(in);
        changeinfo = in.readInt();

        Log.d(TAG, "Recv : " + toString());
    }

    /**
     * Serialises every part in the reader's order and returns the buffer itself, so the caller
     * decides whether to take toByteArray or size.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Every writer below sends its output through this wrapper, so all sub-blocks share
        // whatever encoding ReverseDataOutput applies between them and the buffer.
        DataOutput out = new ReverseDataOutput(new DataOutputStream(byteArrayOutputStream));
        centerNet.writeObject(out);
        eth0Config.writeObject(out);
        eth1Config.writeObject(out);
        v6Eth0Config.writeObject(out);
        v6Eth1Config.writeObject(out);
        p2p.writeObject(out);
        dns.writeObject(out);
        pppoeConfig.writeObject(out);
        ddnsConfig.writeObject(out);
        ftp.writeObject(out);
        email.writeObject(out);
        ntpConfig.writeObject(out);
        focusCenter.writeObject(out);
        // Written last, mirroring the final readInt in both readers.
        out.writeInt(changeinfo);
        return byteArrayOutputStream;
    }

    /**
     * Concatenates the sub-block strings directly, because each of them already ends with its own
     * closing brace and most with a ", " separator.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(StructNetworkPara.this.getClass().getSimpleName()).append("{");
        sb.append(centerNet);
        sb.append(eth0Config);
        sb.append(eth1Config);
        sb.append(v6Eth0Config);
        sb.append(v6Eth1Config);
        sb.append(p2p);
        sb.append(dns);
        sb.append(pppoeConfig);
        sb.append(ddnsConfig);
        sb.append(ftp);
        sb.append(email);
        sb.append(ntpConfig);
        sb.append(focusCenter);
        sb.append(", changeinfo = ").append(changeinfo);
        sb.append("}, ");
        return sb.toString();
    }

    /**
     * Equals the sum of the width arguments used by the readers when each width counts as that
     * many bytes: 172 center + 32 + 32 devices + 80 + 80 IPv6 + 48 P2P + 8 DNS + 60 PPPoE + 96
     * DDNS + 144 FTP + 176 e-mail + 60 NTP + 164 focus center + 4 changeinfo = 1156. Any change to
     * a width or a field must be reflected here.
     */
    public static int getSize()
    {
        return 1156;
    }

    /**
     * Center-network sub-block of 172 bytes: 2 + 48 + 2 for the registration entry, 2 + 48 ... no,
     * 48 + 2 for the alarm entry, 32 + 16 + 2 for id, password and heartbeat, four 2-byte listen
     * ports, and 12 reserved.
     */
    public class TypeCenterNetwork
    {
        private int isSwitch;           // 0 是关闭  1 是打开
        private String regDomain;
        private int regPort;

        private String alarmDomain;
        private int alarmPort;

        private String deviceId;
        private String password;
        private int heartbeat;
        private int videoListenPt;
        private int phoneListenPt;
        private int httpListenPt;
        private int platListenPt;
        private String reserved;

        /**
         * Widths are per-instance fields rather than constants. Both readObject and writeObject
         * use them, so editing one keeps read and write in step but changes getSize's total.
         */
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_ID = 32;
        private int STR_SIZE_PSW = 16;
        private int STR_SIZE_RESERVED = 12;

        public int getVideoListenPt()
        {
            return videoListenPt;
        }

        public void setVideoListenPt(int videoListenPt)
        {
            this.videoListenPt = videoListenPt;
        }

        public int getPhoneListenPt()
        {
            return phoneListenPt;
        }

        public void setPhoneListenPt(int phoneListenPt)
        {
            this.phoneListenPt = phoneListenPt;
        }

        public int getHttpListenPt()
        {
            return httpListenPt;
        }

        public void setHttpListenPt(int httpListenPt)
        {
            this.httpListenPt = httpListenPt;
        }

        public void readObject(DataInput in) throws IOException
        {
            // readChar consumes two bytes and yields an unsigned value from 0 to 65535, so port
            // numbers never turn negative. writeShort later writes only the low 16 bits, so a
            // value of 70000 set in Java goes out as 4464.
            isSwitch = in.readChar();
            // Domain strings occupy a fixed width of STR_SIZE_IP regardless of their actual
            // length, so the next field always starts at the same offset.
            regDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            regPort = in.readChar();

            alarmDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            alarmPort = in.readChar();

            deviceId = StreamUtil.readString8859(in, STR_SIZE_ID);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
            heartbeat = in.readChar();

            // The four listen ports are consecutive 2-byte values, in the order video, phone,
            // http, plat. writeObject must keep that order.
            videoListenPt = in.readChar();
            phoneListenPt = in.readChar();
            httpListenPt = in.readChar();
            platListenPt = in.readChar();

            // Reserved bytes are kept as a string and written back unchanged, so a
            // read-modify-write cycle preserves whatever the sender put there.
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);

        }

        /**
         * Field-for-field mirror of readObject. Any field added, removed or reordered in one
         * method must be changed in the other.
         */
        public void writeObject(DataOutput out) throws IOException
        {
            out.writeShort(isSwitch);
            StreamUtil.writeString8859(out, regDomain, STR_SIZE_IP);
            out.writeShort(regPort);

            StreamUtil.writeString8859(out, alarmDomain, STR_SIZE_IP);
            out.writeShort(alarmPort);
            StreamUtil.writeString8859(out, deviceId, STR_SIZE_ID);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
            out.writeShort(heartbeat);
            out.writeShort(videoListenPt);
            out.writeShort(phoneListenPt);
            out.writeShort(httpListenPt);
            out.writeShort(platListenPt);

            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeCenterNetwork.this.getClass().getSimpleName()).append("{");
            sb.append("isSwitch = ").append(isSwitch);
            sb.append(", regDomain = '").append(regDomain).append('\'');
            sb.append(", regPort = ").append(regPort);
            sb.append(", alarmDomain = '").append(alarmDomain).append('\'');
            sb.append(", alarmPort = ").append(alarmPort);
            sb.append(", deviceId = '").append(deviceId).append('\'');
            // The real password is never printed, because both readObject overloads pass this text
            // to Log.d.
            sb.append(", password = '***'");
            sb.append(", heartbeat = ").append(heartbeat);
            sb.append(", videoListenPt = ").append(videoListenPt);
            sb.append(", phoneListenPt = ").append(phoneListenPt);
            sb.append(", httpListenPt = ").append(httpListenPt);
            sb.append(", platListenPt = ").append(platListenPt);
            sb.append(", reserved = '").append(reserved).append('\'');
            sb.append("}, ");
            return sb.toString();
        }
    }

    /**
     * Focus-center sub-block of 164 bytes. Its layout is that of the center block without the four
     * listen ports: switch, main domain and port, secondary domain and port, id, password,
     * heartbeat, reserved.
     */
    public class TypeFocusCenterPara
    {
        private int focusSw;        // 关注中心使能开启
        private String mainRegDomain;       // 主关注中心域名
        private int mainRegPort;            // 主关注中心端口
        private String subRegDomain;        // 从关注中心域名
        private int subRegPort;             // 从关注中心端口
        private String deviceId;            // IPC关注中心ID
        private String password;            // IPC关注中心密码
        private int heartbeat;
        private String reserved;            // 备用字段
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_ID = 32;
        private int STR_SIZE_PSW = 16;
        private int STR_SIZE_RESERVED = 12;

        public int getFocusSw()
        {
            return focusSw;
        }

        public void setFocusSw(int focusSw)
        {
            this.focusSw = focusSw;
        }

        public String getMainRegDomain()
        {
            return mainRegDomain;
        }

        public void setMainRegDomain(String mainRegDomain)
        {
            this.mainRegDomain = mainRegDomain;
        }

        public int getMainRegPort()
        {
            return mainRegPort;
        }

        public void setMainRegPort(int mainRegPort)
        {
            this.mainRegPort = mainRegPort;
        }

        public String getSubRegDomain()
        {
            return subRegDomain;
        }

        public void setSubRegDomain(String subRegDomain)
        {
            this.subRegDomain = subRegDomain;
        }

        public int getSubRegPort()
        {
            return subRegPort;
        }

        public void setSubRegPort(int subRegPort)
        {
            this.subRegPort = subRegPort;
        }

        public String getDeviceId()
        {
            return deviceId;
        }

        public void setDeviceId(String deviceId)
        {
            this.deviceId = deviceId;
        }

        public String getPassword()
        {
            return password;
        }

        public void setPassword(String password)
        {
            this.password = password;
        }

        public int getHeartbeat()
        {
            return heartbeat;
        }

        public void setHeartbeat(int heartbeat)
        {
            this.heartbeat = heartbeat;
        }

        public void readObject(DataInput in) throws IOException
        {
            // Switch, ports and heartbeat are 2-byte unsigned reads, matching the writeShort calls
            // in writeObject.
            focusSw = in.readChar();
            mainRegDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            mainRegPort = in.readChar();

            subRegDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            subRegPort = in.readChar();
            deviceId = StreamUtil.readString8859(in, STR_SIZE_ID);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
            heartbeat = in.readChar();
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        /**
         * Writes in the same order readObject reads: main entry, then secondary entry, then
         * credentials, heartbeat and reserved bytes.
         */
        public void writeObject(DataOutput out) throws IOException
        {
            out.writeShort(focusSw);
            StreamUtil.writeString8859(out, mainRegDomain, STR_SIZE_IP);
            out.writeShort(mainRegPort);

            StreamUtil.writeString8859(out, subRegDomain, STR_SIZE_IP);
            out.writeShort(subRegPort);

            StreamUtil.writeString8859(out, deviceId, STR_SIZE_ID);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);

            out.writeShort(heartbeat);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeFocusCenterPara.this.getClass().getSimpleName()).append("{");
            sb.append("focusSw = ").append(focusSw);
            sb.append(", mainRegDomain  = '").append(mainRegDomain).append('\'');
            sb.append(", mainRegPort = ").append(mainRegPort);
            sb.append(", subRegDomain  = '").append(subRegDomain).append('\'');
            sb.append(", subRegPort = ").append(subRegPort);
            sb.append(", deviceId = '").append(deviceId).append('\'');
            // The password is masked here for the same reason as in the center block, since this
            // string ends up in the receive log.
            sb.append(", password = '***'");
            sb.append(", heartbeat = ").append(heartbeat);
            sb.append(", reserved = '").append(reserved).append('\'');
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * NTP sub-block of 60 bytes: a 1-byte switch, a domain of width 47, and three 4-byte ints for
     * port, time zone and interval.
     */
    public class TypeNtp
    {
        private int ntpSwitch;
        private String ntpDomain;
        private int ntpPort;
        private int timeZone;
        private int ntpInterval;
        private int STR_SIZE_IP = 47;

        public void readObject(DataInput in) throws IOException
        {
            // readByte is signed, so values from 0 to 127 round-trip unchanged. writeByte keeps
            // only the low 8 bits, so 200 written out reads back as -56.
            ntpSwitch = in.readByte();
            ntpDomain = StreamUtil.readString8859(in, STR_SIZE_IP);
            // Unlike the 2-byte ports in the center and device blocks, the NTP port occupies a
            // full 4-byte int.
            ntpPort = in.readInt();
            timeZone = in.readInt();
            ntpInterval = in.readInt();
        }

        public void writeObject(DataOutput out) throws IOException
        {
            out.writeByte(ntpSwitch);
            StreamUtil.writeString8859(out, ntpDomain, STR_SIZE_IP);
            out.writeInt(ntpPort);
            out.writeInt(timeZone);
            out.writeInt(ntpInterval);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeNtp.this.getClass().getSimpleName()).append("{");
            sb.append("ntpSwitch = ").append(ntpSwitch);
            sb.append(", ntpDomain  = '").append(ntpDomain).append('\'');
            sb.append(", ntpPort = ").append(ntpPort);
            sb.append(", timeZone = ").append(timeZone);
            sb.append(", ntpInterval = ").append(ntpInterval);
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * E-mail sub-block of 176 bytes: three 48-wide strings, a 24-wide password, then mode and port
     * as 4-byte ints.
     */
    public class TypeEmaial
    {
        private String toAddr;      // 接收方邮箱账号
        private String smtp;        // 接收方邮箱smtp服务器地址或ip
        private String fromName;    // 发送方邮箱名称
        private String fromPwd;     // 发送方邮箱密码
        private int mode;
        private int port;
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_NAME = 48;
        private int STR_SIZE_PSW = 24;

        public void readObject(DataInput in) throws IOException
        {
            // The recipient address reuses the 48 width named STR_SIZE_IP, the same value as the
            // SMTP server field that follows.
            toAddr = StreamUtil.readString8859(in, STR_SIZE_IP);
            smtp = StreamUtil.readString8859(in, STR_SIZE_IP);
            fromName = StreamUtil.readString8859(in, STR_SIZE_NAME);
            fromPwd = StreamUtil.readString8859(in, STR_SIZE_PSW);
            // Mode and port are full ints here, read after all four strings.
            mode = in.readInt();
            port = in.readInt();
        }

        public void writeObject(DataOutput out) throws IOException
        {
            StreamUtil.writeString8859(out, toAddr, STR_SIZE_IP);
            StreamUtil.writeString8859(out, smtp, STR_SIZE_IP);
            StreamUtil.writeString8859(out, fromName, STR_SIZE_NAME);
            StreamUtil.writeString8859(out, fromPwd, STR_SIZE_PSW);
            out.writeInt(mode);
            out.writeInt(port);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeEmaial.this.getClass().getSimpleName()).append("{");
            sb.append("toAddr = '").append(toAddr).append('\'');
            sb.append(", smtp = '").append(smtp).append('\'');
            sb.append(", fromName = '").append(fromName).append('\'');
            // The sender password is masked because this text reaches the receive log.
            sb.append(", fromPwd = '***'");
            sb.append(", mode = ").append(mode);
            sb.append(", port = ").append(port);
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * FTP sub-block of 144 bytes made only of fixed-width strings: two 48-wide servers, a 32-wide
     * account and a 16-wide password.
     */
    public class TypeFtp
    {
        private String server;      //FTP服务器
        private String subFtpserver;        //备份FTP服务器
        private String account;     //FTP登录用户名
        private String password;    //FTP登录密码
        private int STR_SIZE_IP = 48;
        private int STR_SIZE_ACCOUNT = 32;
        private int STR_SIZE_PSW = 16;

        public String getServer()
        {
            return server;
        }

        public void setServer(String server)
        {
            this.server = server;
        }

        public String getSubFtpserver()
        {
            return subFtpserver;
        }

        public void setSubFtpserver(String subFtpserver)
        {
            this.subFtpserver = subFtpserver;
        }

        public String getAccount()
        {
            return account;
        }

        public void setAccount(String account)
        {
            this.account = account;
        }

        public String getPassword()
        {
            return password;
        }

        public void setPassword(String password)
        {
            this.password = password;
        }

        public void readObject(DataInput in) throws IOException
        {
            // The primary server is read before the backup server, and writeObject keeps the same
            // order.
            server = StreamUtil.readString8859(in, STR_SIZE_IP);
            subFtpserver = StreamUtil.readString8859(in, STR_SIZE_IP);
            account = StreamUtil.readString8859(in, STR_SIZE_ACCOUNT);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
        }

        public void writeObject(DataOutput out) throws IOException
        {
            StreamUtil.writeString8859(out, server, STR_SIZE_IP);
            StreamUtil.writeString8859(out, subFtpserver, STR_SIZE_IP);

            StreamUtil.writeString8859(out, account, STR_SIZE_ACCOUNT);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeFtp.this.getClass().getSimpleName()).append("{");
            sb.append("server = '").append(server).append('\'');
            sb.append(", subFtpserver = '").append(subFtpserver).append('\'');
            sb.append(", account = '").append(account).append('\'');
            sb.append(", password = '***'");
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * DDNS sub-block of 96 bytes: two single-byte values, then strings of widths 46, 32 and 16.
     */
    public class TypeDdns
    {
        private int selected;   //是否启用 DDNS
        private int ddnsType;   //DDNS 厂商类型
        private String ddnsName;
        private String userName;
        private String password;
        private int STR_SIZE_DDNS = 46;
        private int STR_SIZE_NAME = 32;
        private int STR_SIZE_PSW = 16;

        public void readObject(DataInput in) throws IOException
        {
            // Both selectors are one signed byte each, so only 0 to 127 round-trip unchanged
            // through writeByte.
            selected = in.readByte();
            ddnsType = in.readByte();
            ddnsName = StreamUtil.readString8859(in, STR_SIZE_DDNS);
            userName = StreamUtil.readString8859(in, STR_SIZE_NAME);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
        }

        public void writeObject(DataOutput out) throws IOException
        {
            out.writeByte(selected);
            out.writeByte(ddnsType);
            StreamUtil.writeString8859(out, ddnsName, STR_SIZE_DDNS);
            StreamUtil.writeString8859(out, userName, STR_SIZE_NAME);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeDdns.this.getClass().getSimpleName()).append("{");
            sb.append("selected = ").append(selected);
            sb.append(", ddnsType = ").append(ddnsType);
            sb.append(", ddnsName = '").append(ddnsName).append('\'');
            sb.append(", userName = '").append(userName).append('\'');
            sb.append(", password = '***'");
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * PPPoE sub-block of 60 bytes: a 1-byte selector, a 39-wide user name, a 16-wide password, and
     * the address as a 4-wide string rather than the int array the other address fields use.
     */
    public class TypePppoe
    {
        private int pppoeSelected;      // 是否启用Pppoe
        private String userName;
        private String password;
        private String pppoeIp;     // IP
        private int STR_SIZE_NAME = 39;
        private int STR_SIZE_PSW = 16;
        private int STR_SIZE_IP = 4;

        public void readObject(DataInput in) throws IOException
        {
            pppoeSelected = in.readByte();
            userName = StreamUtil.readString8859(in, STR_SIZE_NAME);
            password = StreamUtil.readString8859(in, STR_SIZE_PSW);
            // The address is kept as a 4-wide string, so it is not passed through the dotted-quad
            // conversion the device and DNS blocks apply.
            pppoeIp = StreamUtil.readString8859(in, STR_SIZE_IP);
        }

        public void writeObject(DataOutput out) throws IOException
        {
            out.writeByte(pppoeSelected);
            StreamUtil.writeString8859(out, userName, STR_SIZE_NAME);
            StreamUtil.writeString8859(out, password, STR_SIZE_PSW);
            StreamUtil.writeString8859(out, pppoeIp, STR_SIZE_IP);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypePppoe.this.getClass().getSimpleName()).append("{");
            sb.append("pppoeSelected = ").append(pppoeSelected);
            sb.append(", userName = '").append(userName).append('\'');
            sb.append(", password = '***'");
            sb.append(", pppoeIp = '").append(pppoeIp).append('\'');
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * DNS sub-block of 8 bytes: a main and a secondary IPv4 address, each held as a 4-element int
     * array.
     */
    public class TypeNetworkDns
    {
        private int[] mainDnsIp;    // 4个字节
        private int[] subDnsIp;     // 4个字节
        private int STR_SIZE_DNS = 4;   // 4个字节

        public String getMainDnsIp()
        {
            return String.format("%d.%d.%d.%d", mainDnsIp[0], mainDnsIp[1], mainDnsIp[2], mainDnsIp[3]);
        }

        public void setMainDnsIp(String mainDnsIp)
        {
            String[] ss = mainDnsIp.split("\\.");
            for (int i = 0; i < ss.length; i++)
            {
                this.mainDnsIp[i] = Integer.valueOf(ss[i]);
            }
        }

        public String getSubDnsIp()
        {
            return String.format("%d.%d.%d.%d", subDnsIp[0], subDnsIp[1], subDnsIp[2], subDnsIp[3]);
        }

        /**
         * Same parsing rules as setMainDnsIp, applied to the secondary address array.
         */
        public void setSubDnsIp(String subDnsIp)
        {
            String[] ss = subDnsIp.split("\\.");
            for (int i = 0; i < ss.length; i++)
            {
                this.subDnsIp[i] = Integer.valueOf(ss[i]);
            }
        }

        /**
         * Each call assigns the array returned by readByteToInt, replacing any array that an
         * earlier read or setter filled.
         */
        public void readObject(DataInput in) throws IOException
        {
            mainDnsIp = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
            subDnsIp = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
        }

        /**
         * Writes the arrays as they stand, so they must already exist from readObject. Edits made
         * through the setters are included.
         */
        public void writeObject(DataOutput out) throws IOException
        {
            StreamUtil.writeIntToByte(out, mainDnsIp);
            StreamUtil.writeIntToByte(out, subDnsIp);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeNetworkDns.this.getClass().getSimpleName()).append("{");
            sb.append("mainDnsIp = '").append(String.format("%d.%d.%d.%d", mainDnsIp[0], mainDnsIp[1], mainDnsIp[2], mainDnsIp[3])).append('\'');
            sb.append(", subDnsIp = '").append(String.format("%d.%d.%d.%d", subDnsIp[0], subDnsIp[1], subDnsIp[2], subDnsIp[3])).append('\'');
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * Per-interface IPv4 sub-block of 32 bytes: address, mask and gateway of 4 entries each, a
     * 6-entry MAC, one-byte dhcp and upnp flags, four 2-byte ports, and 4 reserved.
     */
    public class TypeNetworkDevice
    {
        private int[] localIp;      // 4字节
        private int[] mask;         // 4字节  掩码
        private int[] gateWay;      // 4字节
        private int[] mac;          // 6字节
        private int dhcp;
        private int upnp;
        private int phonePort;      // 对应phone端口号
        private int videoPort;      // 对应网络视频监控access服务端口号
        private int httpPort;       // 对应网络http端口号
        private int platPort;       // 对应开放平台端口号
        private String reserved;        // 4 字节 预留字段
        /**
         * These widths set both the array lengths returned by readByteToInt and the number of
         * entries the getters and toString index, so shrinking one breaks those formats.
         */
        private int STR_SIZE_IP = 4;
        private int STR_SIZE_MASK = 4;
        private int STR_SIZE_GATEWAY = 4;
        private int STR_SIZE_MAC = 6;
        private int STR_SIZE_RESERVED = 4;

        public String getLocalIp()
        {
            return String.format("%d.%d.%d.%d", localIp[0], localIp[1], localIp[2], localIp[3]);
        }

        /**
         * Parses the dotted text into the existing address array. It has the same rules as the DNS
         * setters: readObject must run first, extra parts overflow the array, and non-numeric
         * parts throw NumberFormatException.
         */
        public void setLocalIp(String localIp)
        {
            String[] ss = localIp.split("\\.");
            for (int i = 0; i < ss.length; i++)
            {
                this.localIp[i] = Integer.valueOf(ss[i]);
            }
        }

        public String getMask()
        {
            return String.format("%d.%d.%d.%d", mask[0], mask[1], mask[2], mask[3]);
        }

        public void setMask(String mask)
        {
            String[] ss = mask.split("\\.");
            for (int i = 0; i < ss.length; i++)
            {
                this.mask[i] = Integer.valueOf(ss[i]);
            }
        }

        public String getGateWay()
        {
            return String.format("%d.%d.%d.%d", gateWay[0], gateWay[1], gateWay[2], gateWay[3]);
        }

        public void setGateWay(String gateWay)
        {
            String[] ss = gateWay.split("\\.");
            for (int i = 0; i < ss.length; i++)
            {
                this.gateWay[i] = Integer.valueOf(ss[i]);
            }
        }

        /**
         * Prints each of the six entries as two lowercase hex digits joined by dashes, for example
         * [0, 17, 34, 51, 68, 85] gives "00-11-22-33-44-55".
         */
        public String getMac()
        {
            return String.format("%02x-%02x-%02x-%02x-%02x-%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
        }

        /**
         * Parses dash-separated base-16 parts, so letter case does not matter. Colon-separated
         * text stays one part and makes Integer.valueOf throw NumberFormatException.
         */
        public void setMac(String mac)
        {
            String[] ss = mac.split("-");
            for (int i = 0; i < ss.length; i++)
            {
                this.mac[i] = Integer.valueOf(ss[i], 16);
            }
        }

        public int getDhcp()
        {
            return dhcp;
        }

        public void setDhcp(int dhcp)
        {
            this.dhcp = dhcp;
        }

        public int getUpnp()
        {
            return upnp;
        }

        public void setUpnp(int upnp)
        {
            this.upnp = upnp;
        }

        public int getPhonePort()
        {
            return phonePort;
        }

        public void setPhonePort(int phonePort)
        {
            this.phonePort = phonePort;
        }

        public int getVideoPort()
        {
            return videoPort;
        }

        public void setVideoPort(int videoPort)
        {
            this.videoPort = videoPort;
        }

        public int getHttpPort()
        {
            return httpPort;
        }

        public void setHttpPort(int httpPort)
        {
            this.httpPort = httpPort;
        }

        public int getPlatPort()
        {
            return platPort;
        }

        public void setPlatPort(int platPort)
        {
            this.platPort = platPort;
        }

        public void readObject(DataInput in) throws IOException
        {
            localIp = StreamUtil.readByteToInt(in, STR_SIZE_IP);
            mask = StreamUtil.readByteToInt(in, STR_SIZE_MASK);
            gateWay = StreamUtil.readByteToInt(in, STR_SIZE_GATEWAY);
            mac = StreamUtil.readByteToInt(in, STR_SIZE_MAC);
            // The dhcp and upnp flags take one signed byte each, written back with writeByte.
            dhcp = in.readByte();
            upnp = in.readByte();
            // Ports are 2-byte unsigned reads in the order phone, video, http, plat. writeObject
            // must use the same order.
            phonePort = in.readChar();
            videoPort = in.readChar();
            httpPort = in.readChar();
            platPort = in.readChar();
            // Four reserved bytes close the block and are written back unchanged.
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        public void writeObject(DataOutput out) throws IOException
        {
            StreamUtil.writeIntToByte(out, localIp);
            StreamUtil.writeIntToByte(out, mask);
            StreamUtil.writeIntToByte(out, gateWay);
            StreamUtil.writeIntToByte(out, mac);
            out.writeByte(dhcp);
            out.writeByte(upnp);
            out.writeShort(phonePort);
            out.writeShort(videoPort);
            out.writeShort(httpPort);
            out.writeShort(platPort);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeNetworkDevice.this.getClass().getSimpleName()).append("{");
            sb.append("localIp = '").append(String.format("%d.%d.%d.%d", localIp[0], localIp[1], localIp[2], localIp[3])).append('\'');
            sb.append(", mask = '").append(String.format("%d.%d.%d.%d", mask[0], mask[1], mask[2], mask[3])).append('\'');
            sb.append(", gateWay = '").append(String.format("%d.%d.%d.%d", gateWay[0], gateWay[1], gateWay[2], gateWay[3])).append('\'');
            sb.append(", mac = '").append(String.format("%02x-%02x-%02x-%02x-%02x-%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5])).append('\'');
            sb.append(", dhcp = ").append(dhcp);
            sb.append(", upnp = ").append(upnp);
            sb.append(", phonePort = ").append(phonePort);
            sb.append(", videoPort = ").append(videoPort);
            sb.append(", httpPort = ").append(httpPort);
            sb.append(", platPort = ").append(platPort);
            sb.append(", reserved = '").append(reserved).append('\'');
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * P2P sub-block of 48 bytes: a 1-byte enable flag, a 31-wide uuid and 16 reserved.
     */
    public class TypeP2pPara
    {
        private int isEnable;
        private String uuid;
        private String reserved;
        private int STR_SIZE_UUID = 31;
        private int STR_SIZE_RESERVED = 16;

        public void readObject(DataInput in) throws IOException
        {
            isEnable = in.readByte();
            uuid = StreamUtil.readString8859(in, STR_SIZE_UUID);
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        public void writeObject(DataOutput out) throws IOException
        {
            out.writeByte(isEnable);
            StreamUtil.writeString8859(out, uuid, STR_SIZE_UUID);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(TypeP2pPara.this.getClass().getSimpleName()).append("{");
            // isEnable is printed inside quotes, unlike the numeric flags of the other blocks.
            sb.append("isEnable = '").append(isEnable).append('\'');
            sb.append(", uuid = '").append(uuid).append('\'');
            sb.append(", reserved = '").append(reserved).append('\'');
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }

    /**
     * Per-interface IPv6 sub-block of 80 bytes: address, gateway, main DNS and secondary DNS of 16
     * entries each, a 1-byte prefix, a 6-entry MAC, a 1-byte dhcp flag and 8 reserved.
     */
    public class Ipv6NetworkConfig
    {
        private int[] localIp;      // 16 字节 ipv6
        private int[] gateWay;      // 16 字节 ipv6
        private int[] mainDns;          // 16 字节 主用DNS
        private int[] subDns;           // 16 字节 备用DNS
        private int maskPrefix;     // 1 字节 子网掩码前缀
        int[] mac;       // 6 字节
        private int dhcp;
        private String reserved;        // 8字节 预留字段
        private int STR_SIZE_IP = 16;
        private int STR_SIZE_DNS = 16;
        private int STR_SIZE_GATEWAY = 16;
        private int STR_SIZE_MAC = 6;
        private int STR_SIZE_RESERVED = 8;

        public void readObject(DataInput in) throws IOException
        {
            // The gateway is read right after the address and before both DNS entries. writeObject
            // follows this same order.
            localIp = StreamUtil.readByteToInt(in, STR_SIZE_IP);
            gateWay = StreamUtil.readByteToInt(in, STR_SIZE_GATEWAY);
            mainDns = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
            subDns = StreamUtil.readByteToInt(in, STR_SIZE_DNS);
            // The prefix is a single byte placed between the secondary DNS and the MAC.
            maskPrefix = in.readByte();
            mac = StreamUtil.readByteToInt(in, STR_SIZE_MAC);
            dhcp = in.readByte();
            reserved = StreamUtil.readString8859(in, STR_SIZE_RESERVED);
        }

        /**
         * Mirrors readObject entry for entry. All four 16-entry arrays and the MAC must already be
         * filled by a prior read.
         */
        public void writeObject(DataOutput out) throws IOException
        {
            StreamUtil.writeIntToByte(out, localIp);
            StreamUtil.writeIntToByte(out, gateWay);
            StreamUtil.writeIntToByte(out, mainDns);
            StreamUtil.writeIntToByte(out, subDns);
            out.writeByte(maskPrefix);
            StreamUtil.writeIntToByte(out, mac);
            out.writeByte(dhcp);
            StreamUtil.writeString8859(out, reserved, STR_SIZE_RESERVED);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(Ipv6NetworkConfig.this.getClass().getSimpleName()).append("{");
            // Pairs the 16 entries into eight colon-separated groups of two-digit hex with no zero
            // compression, for example fe, 80, fourteen zeros ending in 01 gives
            // "fe80:0000:0000:0000:0000:0000:0000:0001".
            sb.append("localIp = '").append(String.format("%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x", localIp[0], localIp[1], localIp[2], localIp[3],
                    localIp[4], localIp[5], localIp[6], localIp[7], localIp[8], localIp[9], localIp[10], localIp[11], localIp[12], localIp[13], localIp[14], localIp[15])).append('\'');
            sb.append(", gateWay = '").append(String.format("%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x", gateWay[0], gateWay[1], gateWay[2], gateWay[3],
                    gateWay[4], gateWay[5], gateWay[6], gateWay[7], gateWay[8], gateWay[9], gateWay[10], gateWay[11], gateWay[12], gateWay[13], gateWay[14], gateWay[15])).append('\'');
            sb.append(", mainDns = '").append(String.format("%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x", mainDns[0], mainDns[1], mainDns[2], mainDns[3],
                    mainDns[4], mainDns[5], mainDns[6], mainDns[7], mainDns[8], mainDns[9], mainDns[10], mainDns[11], mainDns[12], mainDns[13], mainDns[14], mainDns[15])).append('\'');
            sb.append(", subDns = '").append(String.format("%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x:%02x%02x", subDns[0], subDns[1], subDns[2], subDns[3],
                    subDns[4], subDns[5], subDns[6], subDns[7], subDns[8], subDns[9], subDns[10], subDns[11], subDns[12], subDns[13], subDns[14], subDns[15])).append('\'');
            sb.append(", maskPrefix = ").append(maskPrefix);
            // Each MAC entry is printed as two decimal digits, so an entry of 26 appears as "26"
            // rather than the "1a" the IPv4 device block would show.
            sb.append(", mac = '").append(String.format("%02d-%02d-%02d-%02d-%02d-%02d", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5])).append('\'');
            sb.append(", dhcp = ").append(dhcp);
            sb.append(", reserved = '").append(reserved).append('\'');
            sb.append("}");
            sb.append(", ");
            return sb.toString();
        }
    }
}
