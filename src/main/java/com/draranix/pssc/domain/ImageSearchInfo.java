/*
 * Result of a wine label recognition request, parsed by Gson with field names that must equal the
 * JSON keys, so renaming a field stops it being filled. The top level carries a numeric goods_type
 * and one ListBean with the matched wine's details as strings, two nested lists and an int want.
 * want is the only field with a setter; everything else is read-only after parsing, and
 * numeric-looking values such as price and capacity stay strings that the reader must convert.
 */
package com.draranix.pssc.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 酒标识别结果（Gson解析，字段名即JSON键）
 */
public class ImageSearchInfo {

    /**
     * Not interpreted here; 0 when the key is absent.
     */
    private int goods_type;
    /**
     * Parsed from a single JSON object; null when the key is missing or null.
     */
    private ListBean list;

    public int getGoods_type() {
        return goods_type;
    }

    public ListBean getList() {
        return list;
    }

    /**
     * Fields come in groups sharing a stem, e.g. country_ch, country_en and country_url; each is
     * filled on its own, so any one of them may be null while the others are set.
     */
    public static class ListBean {
        private String name;
        private String name_en;
        private String type_ch;
        private String type_url;
        private String sugar_ch;
        private String sugar_url;
        private String taste_temp;
        private String breathing;
        private String capacity;
        private String alcohol;
        /**
         * price, capacity and alcohol are kept as the raw text the server sends, units included if
         * any.
         */
        private String price;
        private String pic_url;
        private String wine_desc_ch;
        private String occasion_ch;
        private String recipe_pair_ch;
        private String country_ch;
        private String country_en;
        private String country_url;
        private String region_ch;
        private String region_en;
        private String region_url;
        private String sub_region_ch;
        private String sub_region_en;
        private String sub_region_url;
        private String village_region_ch;
        private String village_region_en;
        private String vellage_region_url;
        private String winery_ch;
        private String winery_en;
        private String winery_url;
        private String level_ch;
        private String level_url;
        private String wine_series_ch;
        private String wine_series_url;
        /**
         * Both ids stay strings, so they can be passed on without number parsing.
         */
        private String goods_id;
        private String wine_id;
        /**
         * The search_ fields are separate strings; nothing here joins them into a query.
         */
        private String search_winery;
        private String search_minprice;
        private String search_maxprice;
        private String search_grape_variety;
        private String search_year;
        private String search_region;
        private String search_country;
        /**
         * Primitive, so 0 when the key is absent; setWant is the only mutator, letting a screen
         * change this value locally after parsing.
         */
        private int want;
        /**
         * Null rather than empty when the JSON omits the key, so callers must check before
         * iterating; the same holds for grape_variety.
         */
        private List<GradeBean> grade;
        private List<GrapeVarietyBean> grape_variety;

        public String getName() {
            return name;
        }

        public String getName_en() {
            return name_en;
        }

        public String getType_ch() {
            return type_ch;
        }

        public String getType_url() {
            return type_url;
        }

        public String getSugar_ch() {
            return sugar_ch;
        }

        public String getSugar_url() {
            return sugar_url;
        }

        public String getTaste_temp() {
            return taste_temp;
        }

        public String getBreathing() {
            return breathing;
        }

        public String getCapacity() {
            return capacity;
        }

        public String getAlcohol() {
            return alcohol;
        }

        public String getPrice() {
            return price;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getWine_desc_ch() {
            return wine_desc_ch;
        }

        public String getOccasion_ch() {
            return occasion_ch;
        }

        public String getRecipe_pair_ch() {
            return recipe_pair_ch;
        }

        public String getCountry_ch() {
            return country_ch;
        }

        public String getCountry_en() {
            return country_en;
        }

        public String getCountry_url() {
            return country_url;
        }

        public String getRegion_ch() {
            return region_ch;
        }

        public String getRegion_en() {
            return region_en;
        }

        public String getRegion_url() {
            return region_url;
        }

        public String getSub_region_ch() {
            return sub_region_ch;
        }

        public String getSub_region_en() {
            return sub_region_en;
        }

        public String getSub_region_url() {
            return sub_region_url;
        }

        public String getVillage_region_ch() {
            return village_region_ch;
        }

        public String getVillage_region_en() {
            return village_region_en;
        }

        public String getVellage_region_url() {
            return vellage_region_url;
        }

        public String getWinery_ch() {
            return winery_ch;
        }

        public String getWinery_en() {
            return winery_en;
        }

        public String getWinery_url() {
            return winery_url;
        }

        public String getLevel_ch() {
            return level_ch;
        }

        public String getLevel_url() {
            return level_url;
        }

        public String getWine_series_ch() {
            return wine_series_ch;
        }

        public String getWine_series_url() {
            return wine_series_url;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getWine_id() {
            return wine_id;
        }

        public String getSearch_winery() {
            return search_winery;
        }

        public String getSearch_minprice() {
            return search_minprice;
        }

        public String getSearch_maxprice() {
            return search_maxprice;
        }

        public String getSearch_grape_variety() {
            return search_grape_variety;
        }

        public String getSearch_year() {
            return search_year;
        }

        public String getSearch_region() {
            return search_region;
        }

        public String getSearch_country() {
            return search_country;
        }

        public int getWant() {
            return want;
        }

        public void setWant(int want) {
            this.want = want;
        }

        public List<GradeBean> getGrade() {
            return grade;
        }

        public List<GrapeVarietyBean> getGrape_variety() {
            return grape_variety;
        }

        /**
         * 各年份评分
         */
        public static class GradeBean implements Serializable {
            private String year;
            /**
             * The four score fields are capitalised to match their JSON keys; each can be null
             * when a year lacks that score.
             */
            private String RP;
            private String WS;
            private String WE;
            private String DE;

            public String getYear() {
                return year;
            }

            public String getRP() {
                return RP;
            }

            public String getWS() {
                return WS;
            }

            public String getWE() {
                return WE;
            }

            public String getDE() {
                return DE;
            }
        }

        /**
         * 葡萄品种
         */
        public static class GrapeVarietyBean {
            private String name_ch;
            private String web_url_ch;

            public String getName_ch() {
                return name_ch;
            }

            public String getWeb_url_ch() {
                return web_url_ch;
            }
        }
    }
}
