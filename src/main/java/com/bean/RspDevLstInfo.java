/*
 * Serializable response tree for a device list: an id plus a list of data entries, each carrying a
 * type and one list payload with a status and devices, each device carrying its endpoints. Every
 * level is a non-static inner class, so the tree is built outermost first, and all methods only
 * store or return fields.
 */
package com.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RspDevLstInfo implements Serializable {

    private String Id;
    /**
     * Data and every nested list start null until set; setters keep the passed list itself rather
     * than a copy.
     */
    private List<DataBean> Data;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public class DataBean implements Serializable {


        /**
         * Type is a long, but setType takes an int that Java widens, so this setter can only store
         * values in int range; getType still returns long.
         */
        private long Type;
        private RspDevLstBean RspDevLst;

        public long getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public RspDevLstBean getRspDevLst() {
            return RspDevLst;
        }

        public void setRspDevLst(RspDevLstBean RspDevLst) {
            this.RspDevLst = RspDevLst;
        }

        /**
         * Being non-static, an instance can only be made with new from an existing DataBean.
         */
        public class RspDevLstBean implements Serializable {

            /**
             * Status is a raw int not interpreted here.
             */
            private int Status;
            private List<DevBean> Devs;

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }

            public List<DevBean> getDevs() {
                return Devs;
            }

            public void setDevs(List<DevBean> Devs) {
                this.Devs = Devs;
            }

            /**
             * Each device owns its endpoint list; nothing checks that endpoint ids are unique
             * within it.
             */
            public class DevBean implements Serializable {


                private List<EpBean> Eps;
                private String Id;
                /**
                 * SubNet is an int defaulting to 0; the version, build and date fields are raw
                 * Strings with no parsing or comparison here.
                 */
                private int SubNet;
                private String SwVer;
                private String HwVer;
                private String SwBuild;
                private String HwDate;
                private String Vendor;
                private String Model;
                /**
                 * Both flags default to false and are exposed through is-prefixed getters, so an
                 * unset device reads as not sleepy and offline.
                 */
                private boolean Sleepy;
                private boolean Online;


                public String getId() {
                    return Id;
                }

                public void setId(String id) {
                    Id = id;
                }

                public boolean isOnline() {
                    return Online;
                }

                public void setOnline(boolean online) {
                    Online = online;
                }

                public int getSubNet() {
                    return SubNet;
                }

                public void setSubNet(int subNet) {
                    SubNet = subNet;
                }

                public String getSwVer() {
                    return SwVer;
                }

                public void setSwVer(String swVer) {
                    SwVer = swVer;
                }

                public String getHwVer() {
                    return HwVer;
                }

                public void setHwVer(String hwVer) {
                    HwVer = hwVer;
                }

                public String getSwBuild() {
                    return SwBuild;
                }

                public void setSwBuild(String swBuild) {
                    SwBuild = swBuild;
                }

                public String getHwDate() {
                    return HwDate;
                }

                public void setHwDate(String hwDate) {
                    HwDate = hwDate;
                }

                public String getVendor() {
                    return Vendor;
                }

                public void setVendor(String vendor) {
                    Vendor = vendor;
                }

                public String getModel() {
                    return Model;
                }

                public void setModel(String model) {
                    Model = model;
                }

                public boolean isSleepy() {
                    return Sleepy;
                }

                public void setSleepy(boolean sleepy) {
                    Sleepy = sleepy;
                }

                public List<EpBean> getEps() {
                    return Eps;
                }

                public void setEps(List<EpBean> eps) {
                    Eps = eps;
                }

                /**
                 * One endpoint of a device. Like its enclosing types it implements Serializable,
                 * and as a non-static inner class it also carries a reference to its
                 * enclosing object, which is serialized along with it.
                 */
                public class EpBean implements Serializable{
                    /**
                     * Cmds : ["GetRule","Set","SetRule"]
                     * Cap : 127
                     * App : 1
                     * Id : 10000
                     */

                    private ArrayList<String> Cmds;
                    /**
                     * Cap and App are ints passed through unchanged; no method here interprets
                     * their values.
                     */
                    private int Cap;
                    private int App;
                    /**
                     * Endpoint Id is a String even though the sample value above is numeric, so
                     * comparisons are text comparisons.
                     */
                    private String Id;

                    public String getId() {
                        return Id;
                    }

                    public void setId(String id) {
                        Id = id;
                    }

                    public int getApp() {
                        return App;
                    }

                    public void setApp(int app) {
                        App = app;
                    }

                    public int getCap() {
                        return Cap;
                    }

                    public void setCap(int cap) {
                        Cap = cap;
                    }

                    /**
                     * Returns the stored ArrayList typed as List, so callers can modify it in
                     * place.
                     */
                    public List<String> getCmds() {
                        return Cmds;
                    }

                    /**
                     * Accepts only an ArrayList, so a caller holding some other List
                     * implementation must copy it into one first.
                     */
                    public void setCmds(ArrayList<String> cmds) {
                        Cmds = cmds;
                    }
                }
            }
        }
    }
}
