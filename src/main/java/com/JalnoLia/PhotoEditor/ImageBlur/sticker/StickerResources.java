/*
 * Holds fixed tables of drawable resource ids for stickers, icons and effect themes, and packages
 * them into lists of Item values. Each group builder makes a new ArrayList on every call and adds
 * one Item per category, passing a label string, one separate drawable id and the category's whole
 * id array. The arrays are static, built once when the class loads, and every Item made from a
 * category is handed that same array object. toIntegerList is a standalone helper that presents
 * any int id array as a read-only List of Integer without copying it.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.sticker;

import com.JalnoLia.PhotoEditor.ImageBlur.R;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.model.Item;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything here is static and there is no instance state. Raw R.drawable values are generated at
 * build time and can differ between builds, while a sticker's position in these arrays changes
 * only when a list is edited.
 */
public class StickerResources {
    /**
     * Twelve ids, cute1 through cute12 in ascending order; it is private and read only by
     * getIconGroups, which hands the whole array to an Item together with icon2.
     */
    private static final int[] cuteIds = new int[]{
            R.drawable.cute1,
            R.drawable.cute2,
            R.drawable.cute3,
            R.drawable.cute4,
            R.drawable.cute5,
            R.drawable.cute6,
            R.drawable.cute7,
            R.drawable.cute8,
            R.drawable.cute9,
            R.drawable.cute10,
            R.drawable.cute11,
            R.drawable.cute12,
    };
    /**
     * Fifteen ids, heart1 through heart15; getIconGroups passes this array as its second entry,
     * paired with icon_heart rather than with one of these fifteen.
     */
    private static final int[] heartIds = new int[]{
            R.drawable.heart1,
            R.drawable.heart2,
            R.drawable.heart3,
            R.drawable.heart4,
            R.drawable.heart5,
            R.drawable.heart6,
            R.drawable.heart7,
            R.drawable.heart8,
            R.drawable.heart9,
            R.drawable.heart10,
            R.drawable.heart11,
            R.drawable.heart12,
            R.drawable.heart13,
            R.drawable.heart14,
            R.drawable.heart15,
    };
    /**
     * Thirty-six ids, tory1 through tory36, the largest of the four arrays used by getIconGroups;
     * it becomes the first entry there, paired with icon_stories.
     */
    private static final int[] toryIds = new int[]{
            R.drawable.tory1,
            R.drawable.tory2,
            R.drawable.tory3,
            R.drawable.tory4,
            R.drawable.tory5,
            R.drawable.tory6,
            R.drawable.tory7,
            R.drawable.tory8,
            R.drawable.tory9,
            R.drawable.tory10,
            R.drawable.tory11,
            R.drawable.tory12,
            R.drawable.tory13,
            R.drawable.tory14,
            R.drawable.tory15,
            R.drawable.tory16,
            R.drawable.tory17,
            R.drawable.tory18,
            R.drawable.tory19,
            R.drawable.tory20,
            R.drawable.tory21,
            R.drawable.tory22,
            R.drawable.tory23,
            R.drawable.tory24,
            R.drawable.tory25,
            R.drawable.tory26,
            R.drawable.tory27,
            R.drawable.tory28,
            R.drawable.tory29,
            R.drawable.tory30,
            R.drawable.tory31,
            R.drawable.tory32,
            R.drawable.tory33,
            R.drawable.tory34,
            R.drawable.tory35,
            R.drawable.tory36,
    };
    /**
     * Fifteen ids, violet1 through violet15; it is the last of the four icon-group arrays and is
     * paired with icon_violet, so it sits at index 3 of that list.
     */
    private static final int[] violetIds = new int[]{
            R.drawable.violet1,
            R.drawable.violet2,
            R.drawable.violet3,
            R.drawable.violet4,
            R.drawable.violet5,
            R.drawable.violet6,
            R.drawable.violet7,
            R.drawable.violet8,
            R.drawable.violet9,
            R.drawable.violet10,
            R.drawable.violet11,
            R.drawable.violet12,
            R.drawable.violet13,
            R.drawable.violet14,
            R.drawable.violet15,
    };
    /**
     * Eighty ids, emoticon_smile1 through emoticon_smile80, tied with foodsStickerIds as the
     * longest array here; as in every array below, the id named with number N sits at index N-1.
     */
    private static final int[] emoticonSmileIds = new int[]{
            R.drawable.emoticon_smile1,
            R.drawable.emoticon_smile2,
            R.drawable.emoticon_smile3,
            R.drawable.emoticon_smile4,
            R.drawable.emoticon_smile5,
            R.drawable.emoticon_smile6,
            R.drawable.emoticon_smile7,
            R.drawable.emoticon_smile8,
            R.drawable.emoticon_smile9,
            R.drawable.emoticon_smile10,
            R.drawable.emoticon_smile11,
            R.drawable.emoticon_smile12,
            R.drawable.emoticon_smile13,
            R.drawable.emoticon_smile14,
            R.drawable.emoticon_smile15,
            R.drawable.emoticon_smile16,
            R.drawable.emoticon_smile17,
            R.drawable.emoticon_smile18,
            R.drawable.emoticon_smile19,
            R.drawable.emoticon_smile20,
            R.drawable.emoticon_smile21,
            R.drawable.emoticon_smile22,
            R.drawable.emoticon_smile23,
            R.drawable.emoticon_smile24,
            R.drawable.emoticon_smile25,
            R.drawable.emoticon_smile26,
            R.drawable.emoticon_smile27,
            R.drawable.emoticon_smile28,
            R.drawable.emoticon_smile29,
            R.drawable.emoticon_smile30,
            R.drawable.emoticon_smile31,
            R.drawable.emoticon_smile32,
            R.drawable.emoticon_smile33,
            R.drawable.emoticon_smile34,
            R.drawable.emoticon_smile35,
            R.drawable.emoticon_smile36,
            R.drawable.emoticon_smile37,
            R.drawable.emoticon_smile38,
            R.drawable.emoticon_smile39,
            R.drawable.emoticon_smile40,
            R.drawable.emoticon_smile41,
            R.drawable.emoticon_smile42,
            R.drawable.emoticon_smile43,
            R.drawable.emoticon_smile44,
            R.drawable.emoticon_smile45,
            R.drawable.emoticon_smile46,
            R.drawable.emoticon_smile47,
            R.drawable.emoticon_smile48,
            R.drawable.emoticon_smile49,
            R.drawable.emoticon_smile50,
            R.drawable.emoticon_smile51,
            R.drawable.emoticon_smile52,
            R.drawable.emoticon_smile53,
            R.drawable.emoticon_smile54,
            R.drawable.emoticon_smile55,
            R.drawable.emoticon_smile56,
            R.drawable.emoticon_smile57,
            R.drawable.emoticon_smile58,
            R.drawable.emoticon_smile59,
            R.drawable.emoticon_smile60,
            R.drawable.emoticon_smile61,
            R.drawable.emoticon_smile62,
            R.drawable.emoticon_smile63,
            R.drawable.emoticon_smile64,
            R.drawable.emoticon_smile65,
            R.drawable.emoticon_smile66,
            R.drawable.emoticon_smile67,
            R.drawable.emoticon_smile68,
            R.drawable.emoticon_smile69,
            R.drawable.emoticon_smile70,
            R.drawable.emoticon_smile71,
            R.drawable.emoticon_smile72,
            R.drawable.emoticon_smile73,
            R.drawable.emoticon_smile74,
            R.drawable.emoticon_smile75,
            R.drawable.emoticon_smile76,
            R.drawable.emoticon_smile77,
            R.drawable.emoticon_smile78,
            R.drawable.emoticon_smile79,
            R.drawable.emoticon_smile80
    };
    /**
     * Thirty-one ids, emoticon_new1 through emoticon_new31; getStickerGroups adds this array
     * eighth, after the pic group.
     */
    private static final int[] emoticonNewIds = new int[]{
            R.drawable.emoticon_new1,
            R.drawable.emoticon_new2,
            R.drawable.emoticon_new3,
            R.drawable.emoticon_new4,
            R.drawable.emoticon_new5,
            R.drawable.emoticon_new6,
            R.drawable.emoticon_new7,
            R.drawable.emoticon_new8,
            R.drawable.emoticon_new9,
            R.drawable.emoticon_new10,
            R.drawable.emoticon_new11,
            R.drawable.emoticon_new12,
            R.drawable.emoticon_new13,
            R.drawable.emoticon_new14,
            R.drawable.emoticon_new15,
            R.drawable.emoticon_new16,
            R.drawable.emoticon_new17,
            R.drawable.emoticon_new18,
            R.drawable.emoticon_new19,
            R.drawable.emoticon_new20,
            R.drawable.emoticon_new21,
            R.drawable.emoticon_new22,
            R.drawable.emoticon_new23,
            R.drawable.emoticon_new24,
            R.drawable.emoticon_new25,
            R.drawable.emoticon_new26,
            R.drawable.emoticon_new27,
            R.drawable.emoticon_new28,
            R.drawable.emoticon_new29,
            R.drawable.emoticon_new30,
            R.drawable.emoticon_new31
    };
    /**
     * Sixty ids, animal_sticker1 through animal_sticker60; it is appended ninth in
     * getStickerGroups.
     */
    private static final int[] animalStickerIds = new int[]{
            R.drawable.animal_sticker1,
            R.drawable.animal_sticker2,
            R.drawable.animal_sticker3,
            R.drawable.animal_sticker4,
            R.drawable.animal_sticker5,
            R.drawable.animal_sticker6,
            R.drawable.animal_sticker7,
            R.drawable.animal_sticker8,
            R.drawable.animal_sticker9,
            R.drawable.animal_sticker10,
            R.drawable.animal_sticker11,
            R.drawable.animal_sticker12,
            R.drawable.animal_sticker13,
            R.drawable.animal_sticker14,
            R.drawable.animal_sticker15,
            R.drawable.animal_sticker16,
            R.drawable.animal_sticker17,
            R.drawable.animal_sticker18,
            R.drawable.animal_sticker19,
            R.drawable.animal_sticker20,
            R.drawable.animal_sticker21,
            R.drawable.animal_sticker22,
            R.drawable.animal_sticker23,
            R.drawable.animal_sticker24,
            R.drawable.animal_sticker25,
            R.drawable.animal_sticker26,
            R.drawable.animal_sticker27,
            R.drawable.animal_sticker28,
            R.drawable.animal_sticker29,
            R.drawable.animal_sticker30,
            R.drawable.animal_sticker31,
            R.drawable.animal_sticker32,
            R.drawable.animal_sticker33,
            R.drawable.animal_sticker34,
            R.drawable.animal_sticker35,
            R.drawable.animal_sticker36,
            R.drawable.animal_sticker37,
            R.drawable.animal_sticker38,
            R.drawable.animal_sticker39,
            R.drawable.animal_sticker40,
            R.drawable.animal_sticker41,
            R.drawable.animal_sticker42,
            R.drawable.animal_sticker43,
            R.drawable.animal_sticker44,
            R.drawable.animal_sticker45,
            R.drawable.animal_sticker46,
            R.drawable.animal_sticker47,
            R.drawable.animal_sticker48,
            R.drawable.animal_sticker49,
            R.drawable.animal_sticker50,
            R.drawable.animal_sticker51,
            R.drawable.animal_sticker52,
            R.drawable.animal_sticker53,
            R.drawable.animal_sticker54,
            R.drawable.animal_sticker55,
            R.drawable.animal_sticker56,
            R.drawable.animal_sticker57,
            R.drawable.animal_sticker58,
            R.drawable.animal_sticker59,
            R.drawable.animal_sticker60
    };
    /**
     * Eighty ids, foods_sticker1 through foods_sticker80; it is the final group added by
     * getStickerGroups, so it lands at index 9 of that list.
     */
    private static final int[] foodsStickerIds = new int[]{
            R.drawable.foods_sticker1,
            R.drawable.foods_sticker2,
            R.drawable.foods_sticker3,
            R.drawable.foods_sticker4,
            R.drawable.foods_sticker5,
            R.drawable.foods_sticker6,
            R.drawable.foods_sticker7,
            R.drawable.foods_sticker8,
            R.drawable.foods_sticker9,
            R.drawable.foods_sticker10,
            R.drawable.foods_sticker11,
            R.drawable.foods_sticker12,
            R.drawable.foods_sticker13,
            R.drawable.foods_sticker14,
            R.drawable.foods_sticker15,
            R.drawable.foods_sticker16,
            R.drawable.foods_sticker17,
            R.drawable.foods_sticker18,
            R.drawable.foods_sticker19,
            R.drawable.foods_sticker20,
            R.drawable.foods_sticker21,
            R.drawable.foods_sticker22,
            R.drawable.foods_sticker23,
            R.drawable.foods_sticker24,
            R.drawable.foods_sticker25,
            R.drawable.foods_sticker26,
            R.drawable.foods_sticker27,
            R.drawable.foods_sticker28,
            R.drawable.foods_sticker29,
            R.drawable.foods_sticker30,
            R.drawable.foods_sticker31,
            R.drawable.foods_sticker32,
            R.drawable.foods_sticker33,
            R.drawable.foods_sticker34,
            R.drawable.foods_sticker35,
            R.drawable.foods_sticker36,
            R.drawable.foods_sticker37,
            R.drawable.foods_sticker38,
            R.drawable.foods_sticker39,
            R.drawable.foods_sticker40,
            R.drawable.foods_sticker41,
            R.drawable.foods_sticker42,
            R.drawable.foods_sticker43,
            R.drawable.foods_sticker44,
            R.drawable.foods_sticker45,
            R.drawable.foods_sticker46,
            R.drawable.foods_sticker47,
            R.drawable.foods_sticker48,
            R.drawable.foods_sticker49,
            R.drawable.foods_sticker50,
            R.drawable.foods_sticker51,
            R.drawable.foods_sticker52,
            R.drawable.foods_sticker53,
            R.drawable.foods_sticker54,
            R.drawable.foods_sticker55,
            R.drawable.foods_sticker56,
            R.drawable.foods_sticker57,
            R.drawable.foods_sticker58,
            R.drawable.foods_sticker59,
            R.drawable.foods_sticker60,
            R.drawable.foods_sticker61,
            R.drawable.foods_sticker62,
            R.drawable.foods_sticker63,
            R.drawable.foods_sticker64,
            R.drawable.foods_sticker65,
            R.drawable.foods_sticker66,
            R.drawable.foods_sticker67,
            R.drawable.foods_sticker68,
            R.drawable.foods_sticker69,
            R.drawable.foods_sticker70,
            R.drawable.foods_sticker71,
            R.drawable.foods_sticker72,
            R.drawable.foods_sticker73,
            R.drawable.foods_sticker74,
            R.drawable.foods_sticker75,
            R.drawable.foods_sticker76,
            R.drawable.foods_sticker77,
            R.drawable.foods_sticker78,
            R.drawable.foods_sticker79,
            R.drawable.foods_sticker80
    };
    /**
     * Thirty-two ids, face_sticker1 through face_sticker32; getStickerGroups adds it first, which
     * makes it index 0 of the returned list.
     */
    private static final int[] faceStickerIds = new int[]{
            R.drawable.face_sticker1,
            R.drawable.face_sticker2,
            R.drawable.face_sticker3,
            R.drawable.face_sticker4,
            R.drawable.face_sticker5,
            R.drawable.face_sticker6,
            R.drawable.face_sticker7,
            R.drawable.face_sticker8,
            R.drawable.face_sticker9,
            R.drawable.face_sticker10,
            R.drawable.face_sticker11,
            R.drawable.face_sticker12,
            R.drawable.face_sticker13,
            R.drawable.face_sticker14,
            R.drawable.face_sticker15,
            R.drawable.face_sticker16,
            R.drawable.face_sticker17,
            R.drawable.face_sticker18,
            R.drawable.face_sticker19,
            R.drawable.face_sticker20,
            R.drawable.face_sticker21,
            R.drawable.face_sticker22,
            R.drawable.face_sticker23,
            R.drawable.face_sticker24,
            R.drawable.face_sticker25,
            R.drawable.face_sticker26,
            R.drawable.face_sticker27,
            R.drawable.face_sticker28,
            R.drawable.face_sticker29,
            R.drawable.face_sticker30,
            R.drawable.face_sticker31,
            R.drawable.face_sticker32
    };
    /**
     * Twenty ids, ears_sticker1 through ears_sticker20; it is the second sticker group.
     */
    private static final int[] earsStickerIds = new int[]{
            R.drawable.ears_sticker1,
            R.drawable.ears_sticker2,
            R.drawable.ears_sticker3,
            R.drawable.ears_sticker4,
            R.drawable.ears_sticker5,
            R.drawable.ears_sticker6,
            R.drawable.ears_sticker7,
            R.drawable.ears_sticker8,
            R.drawable.ears_sticker9,
            R.drawable.ears_sticker10,
            R.drawable.ears_sticker11,
            R.drawable.ears_sticker12,
            R.drawable.ears_sticker13,
            R.drawable.ears_sticker14,
            R.drawable.ears_sticker15,
            R.drawable.ears_sticker16,
            R.drawable.ears_sticker17,
            R.drawable.ears_sticker18,
            R.drawable.ears_sticker19,
            R.drawable.ears_sticker20
    };

    /**
     * Forty ids, eyea_sticker1 through eyea_sticker40; it is the third sticker group.
     */
    private static final int[] eyeaStickerIds = new int[]{
            R.drawable.eyea_sticker1,
            R.drawable.eyea_sticker2,
            R.drawable.eyea_sticker3,
            R.drawable.eyea_sticker4,
            R.drawable.eyea_sticker5,
            R.drawable.eyea_sticker6,
            R.drawable.eyea_sticker7,
            R.drawable.eyea_sticker8,
            R.drawable.eyea_sticker9,
            R.drawable.eyea_sticker10,
            R.drawable.eyea_sticker11,
            R.drawable.eyea_sticker12,
            R.drawable.eyea_sticker13,
            R.drawable.eyea_sticker14,
            R.drawable.eyea_sticker15,
            R.drawable.eyea_sticker16,
            R.drawable.eyea_sticker17,
            R.drawable.eyea_sticker18,
            R.drawable.eyea_sticker19,
            R.drawable.eyea_sticker20,
            R.drawable.eyea_sticker21,
            R.drawable.eyea_sticker22,
            R.drawable.eyea_sticker23,
            R.drawable.eyea_sticker24,
            R.drawable.eyea_sticker25,
            R.drawable.eyea_sticker26,
            R.drawable.eyea_sticker27,
            R.drawable.eyea_sticker28,
            R.drawable.eyea_sticker29,
            R.drawable.eyea_sticker30,
            R.drawable.eyea_sticker31,
            R.drawable.eyea_sticker32,
            R.drawable.eyea_sticker33,
            R.drawable.eyea_sticker34,
            R.drawable.eyea_sticker35,
            R.drawable.eyea_sticker36,
            R.drawable.eyea_sticker37,
            R.drawable.eyea_sticker38,
            R.drawable.eyea_sticker39,
            R.drawable.eyea_sticker40
    };
    /**
     * Twenty-five ids, glass_sticker1 through glass_sticker25; it is the fourth sticker group.
     */
    private static final int[] glassStickerIds = new int[]{
            R.drawable.glass_sticker1,
            R.drawable.glass_sticker2,
            R.drawable.glass_sticker3,
            R.drawable.glass_sticker4,
            R.drawable.glass_sticker5,
            R.drawable.glass_sticker6,
            R.drawable.glass_sticker7,
            R.drawable.glass_sticker8,
            R.drawable.glass_sticker9,
            R.drawable.glass_sticker10,
            R.drawable.glass_sticker11,
            R.drawable.glass_sticker12,
            R.drawable.glass_sticker13,
            R.drawable.glass_sticker14,
            R.drawable.glass_sticker15,
            R.drawable.glass_sticker16,
            R.drawable.glass_sticker17,
            R.drawable.glass_sticker18,
            R.drawable.glass_sticker19,
            R.drawable.glass_sticker20,
            R.drawable.glass_sticker21,
            R.drawable.glass_sticker22,
            R.drawable.glass_sticker23,
            R.drawable.glass_sticker24,
            R.drawable.glass_sticker25
    };
    /**
     * Eighteen ids, hat_sticker1 through hat_sticker18; it is the fifth sticker group, followed by
     * emoticon_smile.
     */
    private static final int[] hatStickerIds = new int[]{
            R.drawable.hat_sticker1,
            R.drawable.hat_sticker2,
            R.drawable.hat_sticker3,
            R.drawable.hat_sticker4,
            R.drawable.hat_sticker5,
            R.drawable.hat_sticker6,
            R.drawable.hat_sticker7,
            R.drawable.hat_sticker8,
            R.drawable.hat_sticker9,
            R.drawable.hat_sticker10,
            R.drawable.hat_sticker11,
            R.drawable.hat_sticker12,
            R.drawable.hat_sticker13,
            R.drawable.hat_sticker14,
            R.drawable.hat_sticker15,
            R.drawable.hat_sticker16,
            R.drawable.hat_sticker17,
            R.drawable.hat_sticker18
    };
    /**
     * Twelve ids, pic_sticker1 through pic_sticker12; it is placed seventh in getStickerGroups,
     * between the two emoticon arrays.
     */
    private static final int[] picStickerIds = new int[]{
            R.drawable.pic_sticker1,
            R.drawable.pic_sticker2,
            R.drawable.pic_sticker3,
            R.drawable.pic_sticker4,
            R.drawable.pic_sticker5,
            R.drawable.pic_sticker6,
            R.drawable.pic_sticker7,
            R.drawable.pic_sticker8,
            R.drawable.pic_sticker9,
            R.drawable.pic_sticker10,
            R.drawable.pic_sticker11,
            R.drawable.pic_sticker12
    };

    /**
     * Forty-four ids, effect_theme1 through effect_theme44. It is the only public array here, so
     * other classes can index it directly as well as reach it through getEffectGroups, and its
     * element order is visible to them.
     */
    public static final int[] effectThemeIds = new int[]{
            R.drawable.effect_theme1,
            R.drawable.effect_theme2,
            R.drawable.effect_theme3,
            R.drawable.effect_theme4,
            R.drawable.effect_theme5,
            R.drawable.effect_theme6,
            R.drawable.effect_theme7,
            R.drawable.effect_theme8,
            R.drawable.effect_theme9,
            R.drawable.effect_theme10,
            R.drawable.effect_theme11,
            R.drawable.effect_theme12,
            R.drawable.effect_theme13,
            R.drawable.effect_theme14,
            R.drawable.effect_theme15,
            R.drawable.effect_theme16,
            R.drawable.effect_theme17,
            R.drawable.effect_theme18,
            R.drawable.effect_theme19,
            R.drawable.effect_theme20,
            R.drawable.effect_theme21,
            R.drawable.effect_theme22,
            R.drawable.effect_theme23,
            R.drawable.effect_theme24,
            R.drawable.effect_theme25,
            R.drawable.effect_theme26,
            R.drawable.effect_theme27,
            R.drawable.effect_theme28,
            R.drawable.effect_theme29,
            R.drawable.effect_theme30,
            R.drawable.effect_theme31,
            R.drawable.effect_theme32,
            R.drawable.effect_theme33,
            R.drawable.effect_theme34,
            R.drawable.effect_theme35,
            R.drawable.effect_theme36,
            R.drawable.effect_theme37,
            R.drawable.effect_theme38,
            R.drawable.effect_theme39,
            R.drawable.effect_theme40,
            R.drawable.effect_theme41,
            R.drawable.effect_theme42,
            R.drawable.effect_theme43,
            R.drawable.effect_theme44
    };

    /**
     * Builds ten sticker Items in a fixed order: face, ears, eyea, glass, hat, emoticon_smile,
     * pic, emoticon_new, animal, foods. Each label equals the common name prefix of its array's
     * drawables. Reordering these calls changes each group's index in the returned list. The cute,
     * heart, tory, violet and effect arrays are not included.
     */
    public static List<Item> getStickerGroups() {

        // A new list is made per call, so a caller may add or remove entries without affecting
        // later calls; the arrays handed to each Item are the shared static arrays, not copies
        // made here.
        List<Item> result = new ArrayList<Item>();

        // The face group sits at list index 0; face_sticker31 is element 30 of faceStickerIds, not
        // its first element.
        result.add(new Item("face_sticker", R.drawable.face_sticker31, faceStickerIds));

        // ears_sticker1 is element 0, the first of its array.
        result.add(new Item("ears_sticker", R.drawable.ears_sticker1, earsStickerIds));

        // eyea_sticker3 is element 2 of eyeaStickerIds.
        result.add(new Item("eyea_sticker", R.drawable.eyea_sticker3, eyeaStickerIds));

        // glass_sticker2 is element 1 of glassStickerIds.
        result.add(new Item("glass_sticker", R.drawable.glass_sticker2, glassStickerIds));

        // hat_sticker9 is element 8 of hatStickerIds.
        result.add(new Item("hat_sticker", R.drawable.hat_sticker9, hatStickerIds));

        // This group lands at list index 5; emoticon_smile8 is element 7 of its array.
        result.add(new Item("emoticon_smile", R.drawable.emoticon_smile8, emoticonSmileIds));

        // pic_sticker10 is element 9 of picStickerIds.
        result.add(new Item("pic_sticker", R.drawable.pic_sticker10, picStickerIds));

        // emoticon_new13 is element 12 of emoticonNewIds.
        result.add(new Item("emoticon_new", R.drawable.emoticon_new13, emoticonNewIds));

        // animal_sticker20 is element 19 of animalStickerIds.
        result.add(new Item("animal_sticker", R.drawable.animal_sticker20, animalStickerIds));

        // foods_sticker41 is element 40 of foodsStickerIds, which is the midpoint of its eighty
        // entries.
        result.add(new Item("foods_sticker", R.drawable.foods_sticker41, foodsStickerIds));

        // The list always has exactly ten entries, in the order of the add calls above.
        return result;
    }


    /**
     * Wraps the array in a live, fixed-size view instead of copying it. get boxes ids[index] on
     * each call and size reads ids.length, so later writes to the array show through. The add, set
     * and remove methods inherited from AbstractList throw UnsupportedOperationException, while
     * iteration, contains and indexOf work through get and size. For [5, 7], get(1) returns 7 and
     * size returns 2. A null array is not rejected here; the NullPointerException surfaces on the
     * first get or size call.
     */
    public static List<Integer> toIntegerList(final int[] ids) {
        return new AbstractList<Integer>() {

            @Override
            public Integer get(int index) {
                // An index outside 0 to ids.length-1 throws ArrayIndexOutOfBoundsException, which
                // is a subclass of the IndexOutOfBoundsException that the List contract calls for.
                return ids[index];
            }

            @Override
            public int size() {
                // The array reference is captured once and Java arrays never resize, so the size
                // stays constant for the life of the view.
                return ids.length;
            }
        };
    }


    /**
     * Returns a new one-element list holding the single effect category; as with the sticker
     * groups, nothing is cached between calls.
     */
    public static List<Item> getEffectGroups() {
        List<Item> result = new ArrayList<Item>();
        // effect_theme11 is element 10 of effectThemeIds; the label matches the array's drawable
        // name prefix.
        result.add(new Item("effect_theme", R.drawable.effect_theme11, effectThemeIds));
        return result;
    }


    /**
     * Builds four Items in the order tory, heart, cute, violet. Unlike the other builders, each
     * label is an empty string, and the separate id is an icon drawable that is not an element of
     * the array passed with it.
     */
    public static List<Item> getIconGroups() {
        List<Item> result = new ArrayList<Item>();

        // This becomes index 0 of the list; icon_stories is paired with the thirty-six tory ids.
        result.add(new Item("", R.drawable.icon_stories, toryIds));

        result.add(new Item("", R.drawable.icon_heart, heartIds));

        result.add(new Item("", R.drawable.icon2, cuteIds));

        result.add(new Item("", R.drawable.icon_violet, violetIds));


        // Returns four entries, so index 0 is the tory group and index 3 is violet; inserting a
        // call above shifts every later index.
        return result;

    }
}
