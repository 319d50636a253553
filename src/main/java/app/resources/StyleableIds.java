/*
 * Holds lookup tables of integer attribute ids and, next to each table, int constants that name
 * positions in it, so a caller can write Table[Table_k] instead of a bare index. No logic runs
 * here: the arrays are built when the class initialises, and each position constant is a
 * compile-time constant that Java copies into calling code, so a changed value reaches callers
 * only after they are recompiled. Within every array the ids ascend, and one id may recur in
 * several arrays at different positions. A position constant is therefore only meaningful against
 * its own array.
 */
package app.resources;

/**
 * Attribute id arrays, each followed by the positions of its attributes within it.
 */
public final class StyleableIds {
  /**
   * Eight ids, with constants _0 to _7 naming every position; for example
   * AttrGroup01[AttrGroup01_3] yields 2130968886.
   */
  public static final int[] AttrGroup01 = new int[]{
    16842964,
    16843919,
    16844096,
    2130968886,
    2130968908,
    2130969116,
    2130969117,
    2130969364,
  };

  /**
   * Each constant's suffix equals its value and must match the index of its id; inserting an id
   * into an array shifts every later entry, so each constant after it would need raising by one.
   */
  public static final int AttrGroup01_0 = 0;
  public static final int AttrGroup01_1 = 1;
  public static final int AttrGroup01_2 = 2;
  public static final int AttrGroup01_3 = 3;
  public static final int AttrGroup01_4 = 4;
  public static final int AttrGroup01_5 = 5;
  public static final int AttrGroup01_6 = 6;
  public static final int AttrGroup01_7 = 7;

  /**
   * Two ids, both named.
   */
  public static final int[] AttrGroup02 = new int[]{
    2130969114,
    2130969115,
  };

  public static final int AttrGroup02_0 = 0;
  public static final int AttrGroup02_1 = 1;

  /**
   * Seven ids, positions 0 to 6 all named.
   */
  public static final int[] AttrGroup03 = new int[]{
    2130968644,
    2130968654,
    2130968656,
    2130968993,
    2130969171,
    2130969216,
    2130969512,
  };

  public static final int AttrGroup03_0 = 0;
  public static final int AttrGroup03_1 = 1;
  public static final int AttrGroup03_2 = 2;
  public static final int AttrGroup03_3 = 3;
  public static final int AttrGroup03_4 = 4;
  public static final int AttrGroup03_5 = 5;
  public static final int AttrGroup03_6 = 6;

  /**
   * Nine ids, but only positions 1 to 8 get a constant below.
   */
  public static final int[] AppCompatSeekBar = new int[]{
    16843065,
    2130968981,
    2130969009,
    2130969181,
    2130969317,
    2130969319,
    2130969488,
    2130969491,
    2130969493,
  };

  /**
   * Position 0, which holds 16843065, has no constant here, so the named positions start at 1 and
   * AppCompatSeekBar_8 reads the last entry, 2130969493.
   */
  public static final int AppCompatSeekBar_1 = 1;
  public static final int AppCompatSeekBar_2 = 2;
  public static final int AppCompatSeekBar_3 = 3;
  public static final int AppCompatSeekBar_4 = 4;
  public static final int AppCompatSeekBar_5 = 5;
  public static final int AppCompatSeekBar_6 = 6;
  public static final int AppCompatSeekBar_7 = 7;
  public static final int AppCompatSeekBar_8 = 8;

  /**
   * Twelve ids; 2130968886 sits at position 1 here but at position 3 in AttrGroup01, which is why
   * a constant from one array cannot index another.
   */
  public static final int[] AttrGroup04 = new int[]{
    2130968652,
    2130968886,
    2130969019,
    2130969022,
    2130969024,
    2130969025,
    2130969028,
    2130969040,
    2130969041,
    2130969042,
    2130969049,
    2130969179,
  };

  public static final int AttrGroup04_0 = 0;
  public static final int AttrGroup04_1 = 1;
  public static final int AttrGroup04_2 = 2;
  public static final int AttrGroup04_3 = 3;
  public static final int AttrGroup04_4 = 4;
  public static final int AttrGroup04_5 = 5;
  public static final int AttrGroup04_6 = 6;
  public static final int AttrGroup04_7 = 7;
  public static final int AttrGroup04_8 = 8;
  public static final int AttrGroup04_9 = 9;
  public static final int AttrGroup04_10 = 10;
  public static final int AttrGroup04_11 = 11;

  /**
   * Thirteen ids but only twelve constants, 0 to 11.
   */
  public static final int[] AttrGroup05 = new int[]{
    16843840,
    2130968652,
    2130968664,
    2130968665,
    2130968666,
    2130968667,
    2130968668,
    2130968670,
    2130968671,
    2130968672,
    2130968970,
    2130969312,
    2130969315,
  };

  public static final int AttrGroup05_0 = 0;
  public static final int AttrGroup05_1 = 1;
  public static final int AttrGroup05_2 = 2;
  public static final int AttrGroup05_3 = 3;
  public static final int AttrGroup05_4 = 4;
  public static final int AttrGroup05_5 = 5;
  public static final int AttrGroup05_6 = 6;
  public static final int AttrGroup05_7 = 7;
  public static final int AttrGroup05_8 = 8;
  public static final int AttrGroup05_9 = 9;
  public static final int AttrGroup05_10 = 10;
  /**
   * AttrGroup05_11 reads 2130969312; the entry after it, 2130969315 at position 12, has no
   * constant.
   */
  public static final int AttrGroup05_11 = 11;

  /**
   * Thirteen ids, of which only one position is named.
   */
  public static final int[] MenuItem = new int[]{
    16843071,
    16843072,
    2130968707,
    2130968708,
    2130968709,
    2130968711,
    2130968712,
    2130968713,
    2130968805,
    2130968806,
    2130968808,
    2130968809,
    2130968811,
  };

  /**
   * MenuItem[MenuItem_3] is 2130968708; the other twelve positions have no constant in this class.
   */
  public static final int MenuItem_3 = 3;

  /**
   * Forty-two ids, so valid indexes run from 0 to 41 and the last entry is 2130969443.
   */
  public static final int[] SearchView = new int[]{
    16842804,
    16842901,
    16842904,
    16842923,
    16843039,
    16843087,
    16843237,
    2130968719,
    2130968720,
    2130968723,
    2130968724,
    2130968726,
    2130968727,
    2130968728,
    2130968730,
    2130968731,
    2130968732,
    2130968733,
    2130968734,
    2130968735,
    2130968736,
    2130968741,
    2130968742,
    2130968743,
    2130968745,
    2130968754,
    2130968755,
    2130968756,
    2130968757,
    2130968758,
    2130968759,
    2130968760,
    2130968899,
    2130968982,
    2130968996,
    2130969000,
    2130969286,
    2130969312,
    2130969315,
    2130969322,
    2130969439,
    2130969443,
  };

  public static final int SearchView_0 = 0;
  public static final int SearchView_1 = 1;
  public static final int SearchView_2 = 2;
  public static final int SearchView_3 = 3;
  public static final int SearchView_4 = 4;
  public static final int SearchView_5 = 5;
  public static final int SearchView_6 = 6;
  public static final int SearchView_7 = 7;
  public static final int SearchView_8 = 8;
  public static final int SearchView_9 = 9;
  public static final int SearchView_10 = 10;
  public static final int SearchView_11 = 11;
  public static final int SearchView_12 = 12;
  public static final int SearchView_13 = 13;
  public static final int SearchView_14 = 14;
  public static final int SearchView_15 = 15;
  public static final int SearchView_16 = 16;
  public static final int SearchView_17 = 17;
  public static final int SearchView_18 = 18;
  public static final int SearchView_19 = 19;
  public static final int SearchView_20 = 20;
  public static final int SearchView_21 = 21;
  public static final int SearchView_22 = 22;
  public static final int SearchView_23 = 23;
  public static final int SearchView_24 = 24;
  public static final int SearchView_25 = 25;
  public static final int SearchView_26 = 26;
  public static final int SearchView_27 = 27;
  public static final int SearchView_28 = 28;
  public static final int SearchView_29 = 29;
  public static final int SearchView_30 = 30;
  public static final int SearchView_31 = 31;
  public static final int SearchView_32 = 32;
  public static final int SearchView_33 = 33;
  public static final int SearchView_34 = 34;
  public static final int SearchView_35 = 35;
  public static final int SearchView_36 = 36;
  public static final int SearchView_37 = 37;
  /**
   * Numbering jumps from 37 to 39: position 38, which holds 2130969315, has no constant, while
   * position 37 holds 2130969312.
   */
  public static final int SearchView_39 = 39;
  public static final int SearchView_40 = 40;
  public static final int SearchView_41 = 41;

  /**
   * Seven ids; 2130969308 is at position 4 and 2130969337 at position 6, the same two ids that
   * AttrGroup20 holds at positions 1 and 2.
   */
  public static final int[] AttrGroup06 = new int[]{
    2130968718,
    2130968737,
    2130968738,
    2130968739,
    2130969308,
    2130969336,
    2130969337,
  };

  public static final int AttrGroup06_0 = 0;
  public static final int AttrGroup06_1 = 1;
  public static final int AttrGroup06_2 = 2;
  public static final int AttrGroup06_3 = 3;
  public static final int AttrGroup06_4 = 4;
  public static final int AttrGroup06_5 = 5;
  public static final int AttrGroup06_6 = 6;

  /**
   * Three ids, all named.
   */
  public static final int[] AttrGroup07 = new int[]{
    2130969010,
    2130969012,
    2130969013,
  };

  public static final int AttrGroup07_0 = 0;
  public static final int AttrGroup07_1 = 1;
  public static final int AttrGroup07_2 = 2;

  /**
   * Two ids, both named.
   */
  public static final int[] AttrGroup08 = new int[]{
    2130968750,
    2130968753,
  };

  public static final int AttrGroup08_0 = 0;
  public static final int AttrGroup08_1 = 1;

  /**
   * Three ids; the one at position 1, 2130969163, is also the only entry of AttrGroup28, where it
   * sits at position 0.
   */
  public static final int[] AttrGroup09 = new int[]{
    2130968751,
    2130969163,
    2130969309,
  };

  public static final int AttrGroup09_0 = 0;
  public static final int AttrGroup09_1 = 1;
  public static final int AttrGroup09_2 = 2;

  /**
   * Seventeen ids with constants 0 to 16 covering every entry.
   */
  public static final int[] AttrGroup10 = new int[]{
    2130968765,
    2130968766,
    2130968812,
    2130968910,
    2130968911,
    2130968912,
    2130968913,
    2130968914,
    2130968915,
    2130968916,
    2130969174,
    2130969294,
    2130969296,
    2130969365,
    2130969465,
    2130969466,
    2130969476,
  };

  public static final int AttrGroup10_0 = 0;
  public static final int AttrGroup10_1 = 1;
  public static final int AttrGroup10_2 = 2;
  public static final int AttrGroup10_3 = 3;
  public static final int AttrGroup10_4 = 4;
  public static final int AttrGroup10_5 = 5;
  public static final int AttrGroup10_6 = 6;
  public static final int AttrGroup10_7 = 7;
  public static final int AttrGroup10_8 = 8;
  public static final int AttrGroup10_9 = 9;
  public static final int AttrGroup10_10 = 10;
  public static final int AttrGroup10_11 = 11;
  public static final int AttrGroup10_12 = 12;
  public static final int AttrGroup10_13 = 13;
  public static final int AttrGroup10_14 = 14;
  public static final int AttrGroup10_15 = 15;
  public static final int AttrGroup10_16 = 16;

  /**
   * Two ids, both named.
   */
  public static final int[] AttrGroup11 = new int[]{
    2130969058,
    2130969059,
  };

  public static final int AttrGroup11_0 = 0;
  public static final int AttrGroup11_1 = 1;

  /**
   * Two ids; the first, 2130968662, is also the only entry of AttrGroup14, at position 0 in both
   * arrays.
   */
  public static final int[] AttrGroup12 = new int[]{
    2130968662,
    2130968663,
  };

  public static final int AttrGroup12_0 = 0;
  public static final int AttrGroup12_1 = 1;

  /**
   * Seventeen ids, but two positions in the middle have no constant.
   */
  public static final int[] AttrGroup13 = new int[]{
    16842766,
    2130968652,
    2130968653,
    2130968674,
    2130968886,
    2130968899,
    2130968924,
    2130968925,
    2130968982,
    2130968994,
    2130969173,
    2130969267,
    2130969286,
    2130969312,
    2130969315,
    2130969322,
    2130969506,
  };

  public static final int AttrGroup13_0 = 0;
  public static final int AttrGroup13_1 = 1;
  public static final int AttrGroup13_2 = 2;
  public static final int AttrGroup13_3 = 3;
  public static final int AttrGroup13_4 = 4;
  public static final int AttrGroup13_5 = 5;
  public static final int AttrGroup13_6 = 6;
  public static final int AttrGroup13_7 = 7;
  public static final int AttrGroup13_8 = 8;
  public static final int AttrGroup13_9 = 9;
  public static final int AttrGroup13_10 = 10;
  public static final int AttrGroup13_11 = 11;
  public static final int AttrGroup13_12 = 12;
  /**
   * Numbering jumps from 12 to 15: positions 13 and 14 hold 2130969312 and 2130969315, the same
   * pair AttrGroup24 holds at 0 and 1.
   */
  public static final int AttrGroup13_15 = 15;
  public static final int AttrGroup13_16 = 16;

  /**
   * One id, so AttrGroup14_0 is its only valid index.
   */
  public static final int[] AttrGroup14 = new int[]{
    2130968662,
  };

  public static final int AttrGroup14_0 = 0;

  /**
   * Two ids, both named.
   */
  public static final int[] AttrGroup15 = new int[]{
    2130969036,
    2130969120,
  };

  public static final int AttrGroup15_0 = 0;
  public static final int AttrGroup15_1 = 1;

  /**
   * Three ids, with a constant for each position.
   */
  public static final int[] ScrollingViewBehavior_Layout = new int[]{
    16843017,
    16843264,
    2130968967,
  };

  public static final int ScrollingViewBehavior_Layout_0 = 0;
  public static final int ScrollingViewBehavior_Layout_1 = 1;
  public static final int ScrollingViewBehavior_Layout_2 = 2;

  /**
   * Two ids, both named.
   */
  public static final int[] AttrGroup16 = new int[]{
    2130969007,
    2130969011,
  };

  public static final int AttrGroup16_0 = 0;
  public static final int AttrGroup16_1 = 1;

  /**
   * Four ids, positions 0 to 3 all named.
   */
  public static final int[] AttrGroup17 = new int[]{
    2130968645,
    2130968646,
    2130968647,
    2130968648,
  };

  public static final int AttrGroup17_0 = 0;
  public static final int AttrGroup17_1 = 1;
  public static final int AttrGroup17_2 = 2;
  public static final int AttrGroup17_3 = 3;

  /**
   * One id, read through AttrGroup18_0.
   */
  public static final int[] AttrGroup18 = new int[]{
    16843296,
  };

  public static final int AttrGroup18_0 = 0;

  /**
   * Twenty-one ids; positions 1 to 4 hold the same four ids that ChipGroup holds at positions 0 to
   * 3, so the two arrays' constants for those ids differ by one.
   */
  public static final int[] AttrGroup19 = new int[]{
    16842964,
    16843191,
    16843192,
    16843193,
    16843194,
    16843237,
    2130968652,
    2130968653,
    2130968822,
    2130968886,
    2130968995,
    2130968997,
    2130968998,
    2130968999,
    2130969001,
    2130969002,
    2130969286,
    2130969312,
    2130969315,
    2130969366,
    2130969367,
  };

  public static final int AttrGroup19_0 = 0;
  public static final int AttrGroup19_1 = 1;
  public static final int AttrGroup19_2 = 2;
  public static final int AttrGroup19_3 = 3;
  public static final int AttrGroup19_4 = 4;
  public static final int AttrGroup19_5 = 5;
  public static final int AttrGroup19_6 = 6;
  public static final int AttrGroup19_7 = 7;
  public static final int AttrGroup19_8 = 8;
  public static final int AttrGroup19_9 = 9;
  public static final int AttrGroup19_10 = 10;
  public static final int AttrGroup19_11 = 11;
  public static final int AttrGroup19_12 = 12;
  public static final int AttrGroup19_13 = 13;
  public static final int AttrGroup19_14 = 14;
  public static final int AttrGroup19_15 = 15;
  public static final int AttrGroup19_16 = 16;
  /**
   * Numbering jumps from 16 to 19: positions 17 and 18, holding 2130969312 and 2130969315, have no
   * constant.
   */
  public static final int AttrGroup19_19 = 19;
  public static final int AttrGroup19_20 = 20;

  /**
   * Three ids whose last two also appear in AttrGroup06, at different positions.
   */
  public static final int[] AttrGroup20 = new int[]{
    2130968717,
    2130969308,
    2130969337,
  };

  public static final int AttrGroup20_0 = 0;
  public static final int AttrGroup20_1 = 1;
  public static final int AttrGroup20_2 = 2;

  /**
   * Ten ids, but only eight named positions.
   */
  public static final int[] AttrGroup21 = new int[]{
    16843277,
    2130968846,
    2130968847,
    2130968848,
    2130968849,
    2130969215,
    2130969273,
    2130969533,
    2130969534,
    2130969535,
  };

  /**
   * Position 0, which holds 16843277, has no constant, so the named positions start at 1.
   */
  public static final int AttrGroup21_1 = 1;
  public static final int AttrGroup21_2 = 2;
  public static final int AttrGroup21_3 = 3;
  public static final int AttrGroup21_4 = 4;
  /**
   * Numbering jumps from 4 to 6: position 5, holding 2130969215, has no constant.
   */
  public static final int AttrGroup21_6 = 6;
  public static final int AttrGroup21_7 = 7;
  public static final int AttrGroup21_8 = 8;
  public static final int AttrGroup21_9 = 9;

  /**
   * Ten ids, every position named; its first four ids reappear in AttrGroup19 one position later.
   */
  public static final int[] ChipGroup = new int[]{
    16843191,
    16843192,
    16843193,
    16843194,
    2130969020,
    2130969029,
    2130969030,
    2130969037,
    2130969038,
    2130969042,
  };

  public static final int ChipGroup_0 = 0;
  public static final int ChipGroup_1 = 1;
  public static final int ChipGroup_2 = 2;
  public static final int ChipGroup_3 = 3;
  public static final int ChipGroup_4 = 4;
  public static final int ChipGroup_5 = 5;
  public static final int ChipGroup_6 = 6;
  public static final int ChipGroup_7 = 7;
  public static final int ChipGroup_8 = 8;
  public static final int ChipGroup_9 = 9;

  /**
   * Twelve ids, of which nine positions are named.
   */
  public static final int[] Preference = new int[]{
    16843237,
    2130968710,
    2130968719,
    2130968721,
    2130968722,
    2130968723,
    2130969286,
    2130969312,
    2130969315,
    2130969360,
    2130969366,
    2130969367,
  };

  public static final int Preference_0 = 0;
  public static final int Preference_1 = 1;
  public static final int Preference_2 = 2;
  public static final int Preference_3 = 3;
  public static final int Preference_4 = 4;
  public static final int Preference_5 = 5;
  public static final int Preference_6 = 6;
  /**
   * Numbering jumps from 6 to 10: positions 7, 8 and 9 hold 2130969312, 2130969315 and 2130969360
   * and have no constant.
   */
  public static final int Preference_10 = 10;
  public static final int Preference_11 = 11;

  /**
   * Two ids, both named.
   */
  public static final int[] AttrGroup22 = new int[]{
    2130968705,
    2130969507,
  };

  public static final int AttrGroup22_0 = 0;
  public static final int AttrGroup22_1 = 1;

  /**
   * Same two ids in the same order as AttrGroup22, so AttrGroup23_0 and AttrGroup23_1 pick the
   * same entries as AttrGroup22's constants.
   */
  public static final int[] AttrGroup23 = new int[]{
    2130968705,
    2130969507,
  };

  public static final int AttrGroup23_0 = 0;
  public static final int AttrGroup23_1 = 1;

  /**
   * Two ids, 2130969312 then 2130969315, a pair that several larger arrays here also hold side by
   * side.
   */
  public static final int[] AttrGroup24 = new int[]{
    2130969312,
    2130969315,
  };

  public static final int AttrGroup24_0 = 0;
  public static final int AttrGroup24_1 = 1;

  /**
   * Three ids; the last two match AttrGroup26's last two at the same positions, while the first
   * differs.
   */
  public static final int[] AttrGroup25 = new int[]{
    16843958,
    16844159,
    2130969119,
  };

  public static final int AttrGroup25_0 = 0;
  public static final int AttrGroup25_1 = 1;
  public static final int AttrGroup25_2 = 2;

  /**
   * Three ids; only position 0 differs from AttrGroup25.
   */
  public static final int[] AttrGroup26 = new int[]{
    16842804,
    16844159,
    2130969119,
  };

  public static final int AttrGroup26_0 = 0;
  public static final int AttrGroup26_1 = 1;
  public static final int AttrGroup26_2 = 2;

  /**
   * One id, read through AttrGroup27_0.
   */
  public static final int[] AttrGroup27 = new int[]{
    2130969211,
  };

  public static final int AttrGroup27_0 = 0;

  /**
   * One id, 2130969163, which AttrGroup09 holds at position 1 rather than 0.
   */
  public static final int[] AttrGroup28 = new int[]{
    2130969163,
  };

  public static final int AttrGroup28_0 = 0;

  /**
   * One id, read through AttrGroup29_0.
   */
  public static final int[] AttrGroup29 = new int[]{
    2130968669,
  };

  public static final int AttrGroup29_0 = 0;

  /**
   * Ten ids; the run skips 2130968822, so position 5 holds 2130968823 and AttrGroup30_5 reads that
   * value.
   */
  public static final int[] AttrGroup30 = new int[]{
    2130968817,
    2130968818,
    2130968819,
    2130968820,
    2130968821,
    2130968823,
    2130968824,
    2130968825,
    2130968826,
    2130968827,
  };

  public static final int AttrGroup30_0 = 0;
  public static final int AttrGroup30_1 = 1;
  public static final int AttrGroup30_2 = 2;
  public static final int AttrGroup30_3 = 3;
  public static final int AttrGroup30_4 = 4;
  public static final int AttrGroup30_5 = 5;
  public static final int AttrGroup30_6 = 6;
  public static final int AttrGroup30_7 = 7;
  public static final int AttrGroup30_8 = 8;
  public static final int AttrGroup30_9 = 9;

  /**
   * Eight ids, every position named.
   */
  public static final int[] AttrGroup31 = new int[]{
    16843039,
    2130968610,
    2130968627,
    2130968649,
    2130968652,
    2130968653,
    2130968886,
    2130969169,
  };

  public static final int AttrGroup31_0 = 0;
  public static final int AttrGroup31_1 = 1;
  public static final int AttrGroup31_2 = 2;
  public static final int AttrGroup31_3 = 3;
  public static final int AttrGroup31_4 = 4;
  public static final int AttrGroup31_5 = 5;
  public static final int AttrGroup31_6 = 6;
  public static final int AttrGroup31_7 = 7;

  /**
   * Twenty-six ids: 2130969383 through 2130969405 in unbroken order, then 2130969407 to 2130969409
   * after a skipped value.
   */
  public static final int[] AttrGroup32 = new int[]{
    2130969383,
    2130969384,
    2130969385,
    2130969386,
    2130969387,
    2130969388,
    2130969389,
    2130969390,
    2130969391,
    2130969392,
    2130969393,
    2130969394,
    2130969395,
    2130969396,
    2130969397,
    2130969398,
    2130969399,
    2130969400,
    2130969401,
    2130969402,
    2130969403,
    2130969404,
    2130969405,
    2130969407,
    2130969408,
    2130969409,
  };

  public static final int AttrGroup32_0 = 0;
  public static final int AttrGroup32_1 = 1;
  public static final int AttrGroup32_2 = 2;
  public static final int AttrGroup32_3 = 3;
  public static final int AttrGroup32_4 = 4;
  public static final int AttrGroup32_5 = 5;
  public static final int AttrGroup32_6 = 6;
  public static final int AttrGroup32_7 = 7;
  public static final int AttrGroup32_8 = 8;
  public static final int AttrGroup32_9 = 9;
  public static final int AttrGroup32_10 = 10;
  public static final int AttrGroup32_11 = 11;
  public static final int AttrGroup32_12 = 12;
  public static final int AttrGroup32_13 = 13;
  public static final int AttrGroup32_14 = 14;
  public static final int AttrGroup32_15 = 15;
  public static final int AttrGroup32_16 = 16;
  public static final int AttrGroup32_17 = 17;
  public static final int AttrGroup32_18 = 18;
  public static final int AttrGroup32_19 = 19;
  public static final int AttrGroup32_20 = 20;
  public static final int AttrGroup32_21 = 21;
  public static final int AttrGroup32_22 = 22;
  /**
   * Up to position 22 an entry equals 2130969383 plus its index; from here that rule no longer
   * holds, since AttrGroup32[AttrGroup32_23] is 2130969407, not 2130969406.
   */
  public static final int AttrGroup32_23 = 23;
  public static final int AttrGroup32_24 = 24;
  public static final int AttrGroup32_25 = 25;

  /**
   * Sixteen ids, but only thirteen positions are named.
   */
  public static final int[] RecycleListView = new int[]{
    16842901,
    16842902,
    16842903,
    16842904,
    16842906,
    16842907,
    16843105,
    16843106,
    16843107,
    16843108,
    16843692,
    16844165,
    2130968954,
    2130968963,
    2130969414,
    2130969442,
  };

  public static final int RecycleListView_0 = 0;
  public static final int RecycleListView_1 = 1;
  public static final int RecycleListView_2 = 2;
  public static final int RecycleListView_3 = 3;
  public static final int RecycleListView_4 = 4;
  public static final int RecycleListView_5 = 5;
  public static final int RecycleListView_6 = 6;
  public static final int RecycleListView_7 = 7;
  public static final int RecycleListView_8 = 8;
  public static final int RecycleListView_9 = 9;
  public static final int RecycleListView_10 = 10;
  /**
   * Numbering jumps from 10 to 12: position 11, holding 16844165, has no constant.
   */
  public static final int RecycleListView_12 = 12;
  /**
   * Position 13, holding 2130968963, and the last position 15, holding 2130969442, have no
   * constant.
   */
  public static final int RecycleListView_14 = 14;

  /**
   * One id, read through AttrGroup33_0.
   */
  public static final int[] AttrGroup33 = new int[]{
    2130969440,
  };

  public static final int AttrGroup33_0 = 0;

  /**
   * Sixty-three ids, so valid indexes run from 0 to 62 and AttrGroup34_62 reads the last entry,
   * 2130969376.
   */
  public static final int[] AttrGroup34 = new int[]{
    16842766,
    16842906,
    16843088,
    2130968680,
    2130968681,
    2130968682,
    2130968683,
    2130968684,
    2130968685,
    2130968686,
    2130968687,
    2130968688,
    2130968689,
    2130968690,
    2130968828,
    2130968829,
    2130968830,
    2130968831,
    2130968832,
    2130968833,
    2130968891,
    2130968892,
    2130968893,
    2130968894,
    2130968895,
    2130968896,
    2130968900,
    2130968901,
    2130968902,
    2130968903,
    2130968904,
    2130968905,
    2130968906,
    2130968909,
    2130968977,
    2130968978,
    2130968979,
    2130968980,
    2130968987,
    2130968988,
    2130968989,
    2130968990,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969251,
    2130969252,
    2130969253,
    2130969263,
    2130969264,
    2130969265,
    2130969312,
    2130969315,
    2130969352,
    2130969353,
    2130969354,
    2130969355,
    2130969356,
    2130969374,
    2130969375,
    2130969376,
  };

  public static final int AttrGroup34_0 = 0;
  public static final int AttrGroup34_1 = 1;
  public static final int AttrGroup34_2 = 2;
  public static final int AttrGroup34_3 = 3;
  public static final int AttrGroup34_4 = 4;
  public static final int AttrGroup34_5 = 5;
  public static final int AttrGroup34_6 = 6;
  public static final int AttrGroup34_7 = 7;
  public static final int AttrGroup34_8 = 8;
  public static final int AttrGroup34_9 = 9;
  public static final int AttrGroup34_10 = 10;
  public static final int AttrGroup34_11 = 11;
  public static final int AttrGroup34_12 = 12;
  public static final int AttrGroup34_13 = 13;
  public static final int AttrGroup34_14 = 14;
  public static final int AttrGroup34_15 = 15;
  public static final int AttrGroup34_16 = 16;
  public static final int AttrGroup34_17 = 17;
  public static final int AttrGroup34_18 = 18;
  public static final int AttrGroup34_19 = 19;
  public static final int AttrGroup34_20 = 20;
  public static final int AttrGroup34_21 = 21;
  public static final int AttrGroup34_22 = 22;
  public static final int AttrGroup34_23 = 23;
  public static final int AttrGroup34_24 = 24;
  public static final int AttrGroup34_25 = 25;
  public static final int AttrGroup34_26 = 26;
  public static final int AttrGroup34_27 = 27;
  public static final int AttrGroup34_28 = 28;
  public static final int AttrGroup34_29 = 29;
  public static final int AttrGroup34_30 = 30;
  public static final int AttrGroup34_31 = 31;
  public static final int AttrGroup34_32 = 32;
  public static final int AttrGroup34_33 = 33;
  public static final int AttrGroup34_34 = 34;
  public static final int AttrGroup34_35 = 35;
  public static final int AttrGroup34_36 = 36;
  public static final int AttrGroup34_37 = 37;
  public static final int AttrGroup34_38 = 38;
  public static final int AttrGroup34_39 = 39;
  public static final int AttrGroup34_40 = 40;
  public static final int AttrGroup34_41 = 41;
  public static final int AttrGroup34_42 = 42;
  public static final int AttrGroup34_43 = 43;
  public static final int AttrGroup34_44 = 44;
  public static final int AttrGroup34_45 = 45;
  public static final int AttrGroup34_46 = 46;
  public static final int AttrGroup34_47 = 47;
  public static final int AttrGroup34_48 = 48;
  public static final int AttrGroup34_49 = 49;
  public static final int AttrGroup34_50 = 50;
  public static final int AttrGroup34_51 = 51;
  public static final int AttrGroup34_52 = 52;
  /**
   * Numbering jumps from 52 to 55: positions 53 and 54, holding 2130969312 and 2130969315, have no
   * constant.
   */
  public static final int AttrGroup34_55 = 55;
  public static final int AttrGroup34_56 = 56;
  public static final int AttrGroup34_57 = 57;
  public static final int AttrGroup34_58 = 58;
  public static final int AttrGroup34_59 = 59;
  public static final int AttrGroup34_60 = 60;
  public static final int AttrGroup34_61 = 61;
  public static final int AttrGroup34_62 = 62;

  /**
   * Three ids, all named.
   */
  public static final int[] AttrGroup35 = new int[]{
    16842804,
    2130968897,
    2130968898,
  };

  public static final int AttrGroup35_0 = 0;
  public static final int AttrGroup35_1 = 1;
  /**
   * AttrGroup35_2 reads the last entry, 2130968898.
   */
  public static final int AttrGroup35_2 = 2;
}
