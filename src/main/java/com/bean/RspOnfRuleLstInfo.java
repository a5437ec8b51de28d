/*
 * Response tree for on/off rule lists: an id and a list of data entries, each with a type, a
 * maximum rule count and one rule list holding an id and indexed rules. Types are non-static inner
 * classes, so each is created from its enclosing instance, and all methods just store or return
 * fields.
 */
package com.bean;

import java.util.List;

public class RspOnfRuleLstInfo {


    /**
     * Id : 28
     * Data : [{"Type":1,"OnOffRuleMax":3,"RspOnfRuleLst":{"Id":"1e0878b109114a0096b214cafe898b42","Rules":[{"Index":0,"Valid":2,"Sec":43483,"OnOff":1,"Name":"关闭"},{"Index":1,"Valid":0,"Sec":69562,"OnOff":0,"Name":""},{"Index":2,"Valid":0,"Sec":0,"OnOff":0,"Name":""}]}}]
     */

    private String Id;
    /**
     * Data starts null until setData; the list passed in is kept as is.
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

    public class DataBean {
        /**
         * Type : 1
         * OnOffRuleMax : 3
         * RspOnfRuleLst : {"Id":"1e0878b109114a0096b214cafe898b42","Rules":[{"Index":0,"Valid":2,"Sec":43483,"OnOff":1,"Name":"关闭"},{"Index":1,"Valid":0,"Sec":69562,"OnOff":0,"Name":""},{"Index":2,"Valid":0,"Sec":0,"OnOff":0,"Name":""}]}
         */

        private long Type;
        /**
         * OnOffRuleMax is a plain int; nothing here checks the Rules list size against it, so the
         * two can disagree.
         */
        private int OnOffRuleMax;
        /**
         * Starts null, so getRspOnfRuleLst returns null for an entry that was never given a rule
         * list.
         */
        private RspOnfRuleLstBean RspOnfRuleLst;

        public long getType() {
            return Type;
        }

        public void setType(long Type) {
            this.Type = Type;
        }

        public int getOnOffRuleMax() {
            return OnOffRuleMax;
        }

        public void setOnOffRuleMax(int OnOffRuleMax) {
            this.OnOffRuleMax = OnOffRuleMax;
        }

        public RspOnfRuleLstBean getRspOnfRuleLst() {
            return RspOnfRuleLst;
        }

        public void setRspOnfRuleLst(RspOnfRuleLstBean RspOnfRuleLst) {
            this.RspOnfRuleLst = RspOnfRuleLst;
        }

        public class RspOnfRuleLstBean {
            /**
             * Id : 1e0878b109114a0096b214cafe898b42
             * Rules : [{"Index":0,"Valid":2,"Sec":43483,"OnOff":1,"Name":"关闭"},{"Index":1,"Valid":0,"Sec":69562,"OnOff":0,"Name":""},{"Index":2,"Valid":0,"Sec":0,"OnOff":0,"Name":""}]
             */

            private String Id;
            /**
             * Rules keep whatever order the list has; the Index field inside each rule is not used
             * to sort or dedupe them.
             */
            private List<Rule> Rules;

            public String getId() {
                return Id;
            }

            public void setId(String Id) {
                this.Id = Id;
            }

            public List<Rule> getRules() {
                return Rules;
            }

            public void setRules(List<Rule> Rules) {
                this.Rules = Rules;
            }

            public class Rule {
                /**
                 * Index : 0
                 * Valid : 2
                 * Sec : 43483
                 * OnOff : 1
                 * Name : 关闭
                 */

                private int Index;
                /**
                 * Valid, Sec and OnOff are stored without range checks; their values are not
                 * interpreted anywhere in this class.
                 */
                private int Valid;
                private int Sec;
                private int OnOff;
                /**
                 * Name may be empty, as in two sample entries, and stays null if never set.
                 */
                private String Name;

                public int getIndex() {
                    return Index;
                }

                public void setIndex(int Index) {
                    this.Index = Index;
                }

                public int getValid() {
                    return Valid;
                }

                public void setValid(int Valid) {
                    this.Valid = Valid;
                }

                public int getSec() {
                    return Sec;
                }

                public void setSec(int Sec) {
                    this.Sec = Sec;
                }

                public int getOnOff() {
                    return OnOff;
                }

                public void setOnOff(int OnOff) {
                    this.OnOff = OnOff;
                }

                public String getName() {
                    return Name;
                }

                /**
                 * Setter stores the name as given with no trimming or length limit.
                 */
                public void setName(String Name) {
                    this.Name = Name;
                }
            }
        }
    }
}
