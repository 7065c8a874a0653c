/*
 * Static catalogue of purchasable items with two linear lookups. Each constant holds its item
 * type, ids, display title and text, and display price. Both lookups return the first match in
 * declaration order, so that order only matters if ids stop being unique.
 */
package com.common.ad.googlepay;

/**
 * 商品常量
 */
public class PayConstant {

    /**
     * Catalogue of purchasable items. In every entry payId equals sku, and title equals des. A new
     * entry that breaks either pattern changes what the lookups below return.
     */
    public enum PayItem {
        /**
         * Three new-player time-limited gifts. gift2 and gift3 share the price "0.99", as does
         * pack, so a price never identifies an item.
         */
        gift1(1, "guesswords.brain.quiz.puzzle.500", "新手限时礼包1", "新手限时礼包1", "1.99", "guesswords.brain.quiz.puzzle.500"),
        gift2(1, "guesswords.brain.quiz.puzzle.300", "新手限时礼包2", "新手限时礼包2", "0.99", "guesswords.brain.quiz.puzzle.300"),
        gift3(1, "guesswords.brain.quiz.puzzle.400", "新手限时礼包3", "新手限时礼包3", "0.99", "guesswords.brain.quiz.puzzle.400"),

        /**
         * Time-limited gifts for paying players, in rising price order from 2.99 to 29.99.
         */
        limitgift1(1, "guesswords.brain.quiz.puzzle.600", "付费玩家限时礼包1", "付费玩家限时礼包1", "2.99", "guesswords.brain.quiz.puzzle.600"),
        limitgift2(1, "guesswords.brain.quiz.puzzle.1400", "付费玩家限时礼包2", "付费玩家限时礼包2", "5.99", "guesswords.brain.quiz.puzzle.1400"),
        limitgift3(1, "guesswords.brain.quiz.puzzle.1800", "付费玩家限时礼包3", "付费玩家限时礼包3", "9.99", "guesswords.brain.quiz.puzzle.1800"),
        limitgift4(1, "guesswords.brain.quiz.puzzle.4000", "付费玩家限时礼包4", "付费玩家限时礼包4", "14.99", "guesswords.brain.quiz.puzzle.4000"),
        limitgift5(1, "guesswords.brain.quiz.puzzle.6000", "付费玩家限时礼包5", "付费玩家限时礼包5", "19.99", "guesswords.brain.quiz.puzzle.6000"),
        limitgift6(1, "guesswords.brain.quiz.puzzle.10000", "付费玩家限时礼包6", "付费玩家限时礼包6", "29.99", "guesswords.brain.quiz.puzzle.10000"),

        /**
         * The only entry of type 2; a payId lookup for "guesswords.brain.quiz.puzzle.removeads"
         * returns it.
         */
        AdMove(2, "guesswords.brain.quiz.puzzle.removeads", "去广告", "去广告", "1.99", "guesswords.brain.quiz.puzzle.removeads"),
        bank(1, "guesswords.brain.quiz.puzzle.cunqianguan", "存钱罐", "存钱罐", "2.99", "guesswords.brain.quiz.puzzle.cunqianguan"),
        pack(1, "guesswords.brain.quiz.puzzle.xinshou", "新手礼包","新手礼包", "0.99", "guesswords.brain.quiz.puzzle.xinshou"),
        smallpack(1, "guesswords.brain.quiz.puzzle.bag1", "礼包1", "礼包1", "1.99", "guesswords.brain.quiz.puzzle.bag1"),
        basicbundle(1, "guesswords.brain.quiz.puzzle.bag2", "礼包2", "礼包2", "4.99",  "guesswords.brain.quiz.puzzle.bag2"),
        greatbundle(1, "guesswords.brain.quiz.puzzle.bag3", "礼包3", "礼包3", "8.99", "guesswords.brain.quiz.puzzle.bag3"),
        mightybundle(1, "guesswords.brain.quiz.puzzle.bag4", "礼包4", "礼包4", "14.99", "guesswords.brain.quiz.puzzle.bag4"),
        superiorbundle(1, "guesswords.brain.quiz.puzzle.bag5", "礼包5", "礼包5", "19.99", "guesswords.brain.quiz.puzzle.bag5"),
        legendarybundle(1, "guesswords.brain.quiz.puzzle.bag6", "礼包6", "礼包6", "29.99", "guesswords.brain.quiz.puzzle.bag6"),
        /**
         * Coin packs, in rising price order from 0.99 to 24.99.
         */
        coina(1, "guesswords.brain.quiz.puzzle.coina", "金币A", "金币A", "0.99",  "guesswords.brain.quiz.puzzle.coina"),
        coinb(1, "guesswords.brain.quiz.puzzle.coinb","金币B", "金币B", "2.99", "guesswords.brain.quiz.puzzle.coinb"),
        coinc(1, "guesswords.brain.quiz.puzzle.coinc", "金币C",  "金币C", "6.99", "guesswords.brain.quiz.puzzle.coinc"),
        coind(1, "guesswords.brain.quiz.puzzle.coind", "金币D", "金币D", "12.99", "guesswords.brain.quiz.puzzle.coind"),
        coine(1, "guesswords.brain.quiz.puzzle.coine", "金币E", "金币E", "17.99", "guesswords.brain.quiz.puzzle.coine"),
        coinf(1, "guesswords.brain.quiz.puzzle.coinf", "金币F", "金币F", "24.99","guesswords.brain.quiz.puzzle.coinf"),
        /**
         * The trailing comma and this semicolon let a new entry go above without editing the last
         * one.
         */
        ;

        /**
         * Only AdMove uses type 2; every other entry uses 1.
         */
        public final int type;    // 1 int 2 ad
        /**
         * payId and sku are the keys of the two lookups below. They must stay unique across
         * entries, or a later duplicate is never returned.
         */
        public final String payId;
        public final String title;
        public final String des;
        /**
         * Price is kept as display text, for example "1.99", not a number, so it cannot be used in
         * arithmetic without parsing.
         */
        public final String price;
        public final String sku;

        PayItem(int type, String payId, String title, String des, String price, String sku) {
            this.type = type;
            this.payId = payId;
            this.title = title;
            this.des = des;
            this.price = price;
            this.sku = sku;
        }

        /**
         * Linear scan that returns the first entry whose payId matches. It returns null when nothing
         * matches, including for a null payId, so callers must check the result.
         */
        public static PayItem getItemByPayId(String payId) {
            // values() returns a fresh array on each call, so every lookup allocates and scans up
            // to all 24 entries. For example, "guesswords.brain.quiz.puzzle.coina" returns coina
            // on the 19th comparison.
            for (PayItem value : PayItem.values()) {
                // equals is called on the entry's payId, never on the argument, so a null argument
                // cannot throw.
                if (value.payId.equals(payId)) {
                    return value;
                }
            }
            return null;
        }

        /**
         * Returns the payId for a sku, or "" when nothing matches (a null sku also gives ""). Because
         * payId equals sku in every entry, a known sku comes back unchanged.
         */
        public static String getProductIdBySku(String sku) {
            for (PayItem value : PayItem.values()) {
                // For example, sku "guesswords.brain.quiz.puzzle.bag1" returns the same string. An
                // unknown sku returns "" rather than null, so callers test for an empty string,
                // not null.
                if (value.sku.equals(sku)) {
                    return value.payId;
                }
            }
            return "";
        }

    }
}
