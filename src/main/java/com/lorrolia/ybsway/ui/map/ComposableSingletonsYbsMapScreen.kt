package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds one shared instance of each composable lambda used by the map screen. Every field is built
 * once, in declaration order, when the object is first touched. All compositions then reuse those
 * same instances instead of allocating a new lambda on each recomposition. Because a caller
 * receives the identical object every time, a parameter holding one of these compares equal to its
 * previous value, so Compose can skip work that depends only on it.
 */
internal object `ComposableSingletons$YbsMapScreenKt` {
    /**
     * The first argument is the group key that identifies this lambda's content across
     * recompositions. It must stay stable, because changing it makes Compose treat the content as
     * new and drops any state remembered inside it. The second argument, false, means the instance
     * does not record the places that invoke it. Replacing its block later would therefore not
     * recompose those places; here the block is fixed once and never swapped. The Function3 shape
     * is a RowScope receiver plus the Composer and an Int of change flags, so this content may
     * only be invoked from inside a Row-style scope.
     */
    @JvmField
    var lambda_1: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(336624863, false, `ComposableSingletons$YbsMapScreenKt$1`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_2: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(872779246, false, `ComposableSingletons$YbsMapScreenKt$66`) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Function2 content has no receiver scope, only the Composer and the Int change flags. It
     * therefore fits slots that take plain composable content, such as a title or icon slot,
     * rather than a Row, Column or lazy item body.
     */
    @JvmField
    var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(56103667, false, `ComposableSingletons$YbsMapScreenKt$77`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(627145467, false, `ComposableSingletons$YbsMapScreenKt$88`) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Keys are plain signed Ints, so a negative key such as this one is as valid as a positive
     * one. Only its stability and identity matter, not its sign or size.
     */
    @JvmField
    var lambda_5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-149815734, false, `ComposableSingletons$YbsMapScreenKt$99`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(869389327, false, `ComposableSingletons$YbsMapScreenKt$110`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_7: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1943911225, false, `ComposableSingletons$YbsMapScreenKt$121`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1166950024, false, `ComposableSingletons$YbsMapScreenKt$132`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(-2108812211, false, `ComposableSingletons$YbsMapScreenKt$143`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_10: Function2<Composer, Int, Unit> = composableLambdaInstance(-164840306, false, `ComposableSingletons$YbsMapScreenKt$2`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_11: Function2<Composer, Int, Unit> = composableLambdaInstance(817182985, false, `ComposableSingletons$YbsMapScreenKt$13`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_12: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1460853087, false, `ComposableSingletons$YbsMapScreenKt$24`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_13: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1388294840, false, `ComposableSingletons$YbsMapScreenKt$35`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_14: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1629222828, false, `ComposableSingletons$YbsMapScreenKt$46`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_15: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1782019983, false, `ComposableSingletons$YbsMapScreenKt$57`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_16: Function2<Composer, Int, Unit> = composableLambdaInstance(-832065649, false, `ComposableSingletons$YbsMapScreenKt$62`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_17: Function2<Composer, Int, Unit> = composableLambdaInstance(408529808, false, `ComposableSingletons$YbsMapScreenKt$63`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_18: Function2<Composer, Int, Unit> = composableLambdaInstance(-1090160490, false, `ComposableSingletons$YbsMapScreenKt$64`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_19: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1085027162, false, `ComposableSingletons$YbsMapScreenKt$65`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_20: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2102926598, false, `ComposableSingletons$YbsMapScreenKt$67`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_21: Function2<Composer, Int, Unit> = composableLambdaInstance(1868524532, false, `ComposableSingletons$YbsMapScreenKt$68`) as Function2<Composer, Int, Unit>

    /**
     * LazyItemScope content is meant to be invoked as the body of a lazy list item. Invoking it
     * elsewhere would give it a receiver whose item-related modifiers have no list to act on.
     */
    @JvmField
    var lambda_22: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-607868939, false, `ComposableSingletons$YbsMapScreenKt$69`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_23: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(725854700, false, `ComposableSingletons$YbsMapScreenKt$70`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_24: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(947766381, false, `ComposableSingletons$YbsMapScreenKt$71`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_25: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1077057429, false, `ComposableSingletons$YbsMapScreenKt$72`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_26: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1391589743, false, `ComposableSingletons$YbsMapScreenKt$73`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_27: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1613501424, false, `ComposableSingletons$YbsMapScreenKt$74`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_28: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1835413105, false, `ComposableSingletons$YbsMapScreenKt$75`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_29: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1023723004, false, `ComposableSingletons$YbsMapScreenKt$76`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_30: Function2<Composer, Int, Unit> = composableLambdaInstance(-1571730508, false, `ComposableSingletons$YbsMapScreenKt$78`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_31: Function2<Composer, Int, Unit> = composableLambdaInstance(1555304979, false, `ComposableSingletons$YbsMapScreenKt$79`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_32: Function2<Composer, Int, Unit> = composableLambdaInstance(-393796374, false, `ComposableSingletons$YbsMapScreenKt$80`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_33: Function2<Composer, Int, Unit> = composableLambdaInstance(-37854065, false, `ComposableSingletons$YbsMapScreenKt$81`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_34: Function2<Composer, Int, Unit> = composableLambdaInstance(1467968084, false, `ComposableSingletons$YbsMapScreenKt$82`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_35: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-525626970, false, `ComposableSingletons$YbsMapScreenKt$83`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_36: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-2044404367, false, `ComposableSingletons$YbsMapScreenKt$84`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_37: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-367686488, false, `ComposableSingletons$YbsMapScreenKt$85`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_38: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1378352535, false, `ComposableSingletons$YbsMapScreenKt$86`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_39: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-982034928, false, `ComposableSingletons$YbsMapScreenKt$87`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_40: Function2<Composer, Int, Unit> = composableLambdaInstance(-2019652540, false, `ComposableSingletons$YbsMapScreenKt$89`) as Function2<Composer, Int, Unit>

    /**
     * ColumnScope content expects a Column-style receiver. Its children can then use column-only
     * modifiers such as weight or horizontal alignment.
     */
    @JvmField
    var lambda_41: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(-1241831549, false, `ComposableSingletons$YbsMapScreenKt$90`) as Function3<ColumnScope, Composer, Int, Unit>

    @JvmField
    var lambda_42: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1292734105, false, `ComposableSingletons$YbsMapScreenKt$91`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_43: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1531033215, false, `ComposableSingletons$YbsMapScreenKt$92`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_44: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(983553720, false, `ComposableSingletons$YbsMapScreenKt$93`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_45: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-484685505, false, `ComposableSingletons$YbsMapScreenKt$94`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_46: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2079743414, false, `ComposableSingletons$YbsMapScreenKt$95`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_47: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2118584057, false, `ComposableSingletons$YbsMapScreenKt$96`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_48: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1962031260, false, `ComposableSingletons$YbsMapScreenKt$97`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_49: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1680185826, false, `ComposableSingletons$YbsMapScreenKt$98`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_50: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1033712521, false, `ComposableSingletons$YbsMapScreenKt$100`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_51: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(878828892, false, `ComposableSingletons$YbsMapScreenKt$101`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_52: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(114797600, false, `ComposableSingletons$YbsMapScreenKt$102`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_53: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1299858407, false, `ComposableSingletons$YbsMapScreenKt$103`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_54: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1860577990, false, `ComposableSingletons$YbsMapScreenKt$104`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_55: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(733593665, false, `ComposableSingletons$YbsMapScreenKt$105`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_56: Function2<Composer, Int, Unit> = composableLambdaInstance(-1741650951, false, `ComposableSingletons$YbsMapScreenKt$106`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_57: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(969001853, false, `ComposableSingletons$YbsMapScreenKt$107`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_58: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-236087052, false, `ComposableSingletons$YbsMapScreenKt$108`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_59: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(572053146, false, `ComposableSingletons$YbsMapScreenKt$109`) as Function3<ColumnScope, Composer, Int, Unit>

    @JvmField
    var lambda_60: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1271267381, false, `ComposableSingletons$YbsMapScreenKt$111`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_61: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1192603769, false, `ComposableSingletons$YbsMapScreenKt$112`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_62: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(184363017, false, `ComposableSingletons$YbsMapScreenKt$113`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_63: Function2<Composer, Int, Unit> = composableLambdaInstance(1909317922, false, `ComposableSingletons$YbsMapScreenKt$114`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_64: Function2<Composer, Int, Unit> = composableLambdaInstance(-32860543, false, `ComposableSingletons$YbsMapScreenKt$115`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_65: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-346706227, false, `ComposableSingletons$YbsMapScreenKt$116`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_66: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-33674991, false, `ComposableSingletons$YbsMapScreenKt$117`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_67: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1215909513, false, `ComposableSingletons$YbsMapScreenKt$118`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_68: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-636158649, false, `ComposableSingletons$YbsMapScreenKt$119`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_69: Function2<Composer, Int, Unit> = composableLambdaInstance(-2139569312, false, `ComposableSingletons$YbsMapScreenKt$120`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_70: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1831229925, false, `ComposableSingletons$YbsMapScreenKt$122`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_71: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(493199352, false, `ComposableSingletons$YbsMapScreenKt$123`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_72: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1939780218, false, `ComposableSingletons$YbsMapScreenKt$124`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_73: Function2<Composer, Int, Unit> = composableLambdaInstance(1970302271, false, `ComposableSingletons$YbsMapScreenKt$125`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_74: Function2<Composer, Int, Unit> = composableLambdaInstance(-1601374592, false, `ComposableSingletons$YbsMapScreenKt$126`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_75: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(-907079429, false, `ComposableSingletons$YbsMapScreenKt$127`) as Function3<ColumnScope, Composer, Int, Unit>

    @JvmField
    var lambda_76: Function2<Composer, Int, Unit> = composableLambdaInstance(-213394470, false, `ComposableSingletons$YbsMapScreenKt$128`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_77: Function2<Composer, Int, Unit> = composableLambdaInstance(-674829592, false, `ComposableSingletons$YbsMapScreenKt$129`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_78: Function2<Composer, Int, Unit> = composableLambdaInstance(-1028603297, false, `ComposableSingletons$YbsMapScreenKt$130`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_79: Function2<Composer, Int, Unit> = composableLambdaInstance(-1518621672, false, `ComposableSingletons$YbsMapScreenKt$131`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_80: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-620229460, false, `ComposableSingletons$YbsMapScreenKt$133`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_81: Function2<Composer, Int, Unit> = composableLambdaInstance(2097332709, false, `ComposableSingletons$YbsMapScreenKt$134`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_82: Function2<Composer, Int, Unit> = composableLambdaInstance(-944994805, false, `ComposableSingletons$YbsMapScreenKt$135`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_83: Function2<Composer, Int, Unit> = composableLambdaInstance(359917665, false, `ComposableSingletons$YbsMapScreenKt$136`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_84: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(623277670, false, `ComposableSingletons$YbsMapScreenKt$137`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_85: Function2<Composer, Int, Unit> = composableLambdaInstance(958842455, false, `ComposableSingletons$YbsMapScreenKt$138`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_86: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1430493230, false, `ComposableSingletons$YbsMapScreenKt$139`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_87: Function2<Composer, Int, Unit> = composableLambdaInstance(-480783747, false, `ComposableSingletons$YbsMapScreenKt$140`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_88: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-84198796, false, `ComposableSingletons$YbsMapScreenKt$141`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_89: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1449798000, false, `ComposableSingletons$YbsMapScreenKt$142`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_90: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-734656355, false, `ComposableSingletons$YbsMapScreenKt$144`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_91: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-2036822165, false, `ComposableSingletons$YbsMapScreenKt$145`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_92: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(1407759119, false, `ComposableSingletons$YbsMapScreenKt$146`) as Function3<ColumnScope, Composer, Int, Unit>

    @JvmField
    var lambda_93: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1706515348, false, `ComposableSingletons$YbsMapScreenKt$147`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_94: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2092646209, false, `ComposableSingletons$YbsMapScreenKt$148`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_95: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-18050059, false, `ComposableSingletons$YbsMapScreenKt$149`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_96: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(737466579, false, `ComposableSingletons$YbsMapScreenKt$150`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_97: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1496993233, false, `ComposableSingletons$YbsMapScreenKt$151`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_98: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-716858702, false, `ComposableSingletons$YbsMapScreenKt$152`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_99: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(315957464, false, `ComposableSingletons$YbsMapScreenKt$153`) as Function3<LazyItemScope, Composer, Int, Unit>

    /**
     * The field index and the numeric suffix of the block do not follow the same order; for
     * example, lambda_100 wraps the block ending in $3. Neither number can be derived from the
     * other, so look up the pairing here before editing either side.
     */
    @JvmField
    var lambda_100: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(2123783313, false, `ComposableSingletons$YbsMapScreenKt$3`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_101: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1138367817, false, `ComposableSingletons$YbsMapScreenKt$4`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_102: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1954586843, false, `ComposableSingletons$YbsMapScreenKt$5`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_103: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(915574614, false, `ComposableSingletons$YbsMapScreenKt$6`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_104: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-759241772, false, `ComposableSingletons$YbsMapScreenKt$7`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_105: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(829252846, false, `ComposableSingletons$YbsMapScreenKt$8`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_106: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-815041413, false, `ComposableSingletons$YbsMapScreenKt$9`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_107: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1947281338, false, `ComposableSingletons$YbsMapScreenKt$10`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_108: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(52158801, false, `ComposableSingletons$YbsMapScreenKt$11`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_109: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1401291934, false, `ComposableSingletons$YbsMapScreenKt$12`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_110: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(1993105683, false, `ComposableSingletons$YbsMapScreenKt$14`) as Function3<ColumnScope, Composer, Int, Unit>

    @JvmField
    var lambda_111: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(329756632, false, `ComposableSingletons$YbsMapScreenKt$15`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_112: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(-384486188, false, `ComposableSingletons$YbsMapScreenKt$16`) as Function3<ColumnScope, Composer, Int, Unit>

    @JvmField
    var lambda_113: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-2047835239, false, `ComposableSingletons$YbsMapScreenKt$17`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_114: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-130459814, false, `ComposableSingletons$YbsMapScreenKt$18`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_115: Function2<Composer, Int, Unit> = composableLambdaInstance(-563782328, false, `ComposableSingletons$YbsMapScreenKt$19`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_116: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(769651780, false, `ComposableSingletons$YbsMapScreenKt$20`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_117: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-590676260, false, `ComposableSingletons$YbsMapScreenKt$21`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_118: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1903791288, false, `ComposableSingletons$YbsMapScreenKt$22`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_119: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1050892706, false, `ComposableSingletons$YbsMapScreenKt$23`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_120: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1443574842, false, `ComposableSingletons$YbsMapScreenKt$25`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_121: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1046673253, false, `ComposableSingletons$YbsMapScreenKt$26`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_122: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1511109152, false, `ComposableSingletons$YbsMapScreenKt$27`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_123: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(422617481, false, `ComposableSingletons$YbsMapScreenKt$28`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_124: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(466704708, false, `ComposableSingletons$YbsMapScreenKt$29`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_125: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(755685212, false, `ComposableSingletons$YbsMapScreenKt$30`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_126: Function2<Composer, Int, Unit> = composableLambdaInstance(2087524860, false, `ComposableSingletons$YbsMapScreenKt$31`) as Function2<Composer, Int, Unit>

    @JvmField
    var lambda_127: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1264433584, false, `ComposableSingletons$YbsMapScreenKt$32`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_128: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(434397625, false, `ComposableSingletons$YbsMapScreenKt$33`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_129: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1137016439, false, `ComposableSingletons$YbsMapScreenKt$34`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_130: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1839635253, false, `ComposableSingletons$YbsMapScreenKt$36`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_131: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1752713229, false, `ComposableSingletons$YbsMapScreenKt$37`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_132: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-857527775, false, `ComposableSingletons$YbsMapScreenKt$38`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_133: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(994445558, false, `ComposableSingletons$YbsMapScreenKt$39`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_134: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(92151465, false, `ComposableSingletons$YbsMapScreenKt$40`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_135: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1542630713, false, `ComposableSingletons$YbsMapScreenKt$41`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_136: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-1050094415, false, `ComposableSingletons$YbsMapScreenKt$42`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_137: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1113080674, false, `ComposableSingletons$YbsMapScreenKt$43`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_138: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1464390081, false, `ComposableSingletons$YbsMapScreenKt$44`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_139: Function3<ColumnScope, Composer, Int, Unit> = composableLambdaInstance(-132209030, false, `ComposableSingletons$YbsMapScreenKt$45`) as Function3<ColumnScope, Composer, Int, Unit>

    @JvmField
    var lambda_140: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-147129067, false, `ComposableSingletons$YbsMapScreenKt$47`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_141: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(1654958398, false, `ComposableSingletons$YbsMapScreenKt$48`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_142: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(664407261, false, `ComposableSingletons$YbsMapScreenKt$49`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_143: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(115720602, false, `ComposableSingletons$YbsMapScreenKt$50`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_144: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(-326143876, false, `ComposableSingletons$YbsMapScreenKt$51`) as Function3<LazyItemScope, Composer, Int, Unit>

    @JvmField
    var lambda_145: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1526725982, false, `ComposableSingletons$YbsMapScreenKt$52`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_146: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1431580857, false, `ComposableSingletons$YbsMapScreenKt$53`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_147: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-68843100, false, `ComposableSingletons$YbsMapScreenKt$54`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_148: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1877716877, false, `ComposableSingletons$YbsMapScreenKt$55`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_149: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1317441391, false, `ComposableSingletons$YbsMapScreenKt$56`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_150: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1508081624, false, `ComposableSingletons$YbsMapScreenKt$58`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_151: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1241081720, false, `ComposableSingletons$YbsMapScreenKt$59`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_152: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-626533278, false, `ComposableSingletons$YbsMapScreenKt$60`) as Function3<RowScope, Composer, Int, Unit>

    @JvmField
    var lambda_153: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(246000586, false, `ComposableSingletons$YbsMapScreenKt$61`) as Function3<RowScope, Composer, Int, Unit>

    /**
     * Each accessor returns whatever its field currently holds. While no field is reassigned,
     * every call for a given index returns the very same instance. The cast on each field always
     * succeeds, because the library's composable lambda type implements every FunctionN arity. A
     * mismatch between the declared shape and the wrapped block's real parameter list therefore
     * surfaces only when the lambda is invoked, not when it is stored. Keep each field's declared
     * Function type, its accessor's return type and the wrapped block's signature in step when
     * changing any one of them.
     */
    fun `getLambda_1$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_1

    fun `getLambda_2$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_2

    fun `getLambda_3$app_debug`(): Function2<Composer, Int, Unit> = lambda_3

    fun `getLambda_4$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_4

    fun `getLambda_5$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_5

    fun `getLambda_6$app_debug`(): Function2<Composer, Int, Unit> = lambda_6

    fun `getLambda_7$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_7

    fun `getLambda_8$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_8

    fun `getLambda_9$app_debug`(): Function2<Composer, Int, Unit> = lambda_9

    fun `getLambda_10$app_debug`(): Function2<Composer, Int, Unit> = lambda_10

    fun `getLambda_11$app_debug`(): Function2<Composer, Int, Unit> = lambda_11

    fun `getLambda_12$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_12

    fun `getLambda_13$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_13

    fun `getLambda_14$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_14

    fun `getLambda_15$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_15

    fun `getLambda_16$app_debug`(): Function2<Composer, Int, Unit> = lambda_16

    fun `getLambda_17$app_debug`(): Function2<Composer, Int, Unit> = lambda_17

    fun `getLambda_18$app_debug`(): Function2<Composer, Int, Unit> = lambda_18

    fun `getLambda_19$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_19

    fun `getLambda_20$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_20

    fun `getLambda_21$app_debug`(): Function2<Composer, Int, Unit> = lambda_21

    fun `getLambda_22$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_22

    fun `getLambda_23$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_23

    fun `getLambda_24$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_24

    fun `getLambda_25$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_25

    fun `getLambda_26$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_26

    fun `getLambda_27$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_27

    fun `getLambda_28$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_28

    fun `getLambda_29$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_29

    fun `getLambda_30$app_debug`(): Function2<Composer, Int, Unit> = lambda_30

    fun `getLambda_31$app_debug`(): Function2<Composer, Int, Unit> = lambda_31

    fun `getLambda_32$app_debug`(): Function2<Composer, Int, Unit> = lambda_32

    fun `getLambda_33$app_debug`(): Function2<Composer, Int, Unit> = lambda_33

    fun `getLambda_34$app_debug`(): Function2<Composer, Int, Unit> = lambda_34

    fun `getLambda_35$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_35

    fun `getLambda_36$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_36

    fun `getLambda_37$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_37

    fun `getLambda_38$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_38

    fun `getLambda_39$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_39

    fun `getLambda_40$app_debug`(): Function2<Composer, Int, Unit> = lambda_40

    fun `getLambda_41$app_debug`(): Function3<ColumnScope, Composer, Int, Unit> = lambda_41

    fun `getLambda_42$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_42

    fun `getLambda_43$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_43

    fun `getLambda_44$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_44

    fun `getLambda_45$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_45

    fun `getLambda_46$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_46

    fun `getLambda_47$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_47

    fun `getLambda_48$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_48

    fun `getLambda_49$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_49

    fun `getLambda_50$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_50

    fun `getLambda_51$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_51

    fun `getLambda_52$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_52

    fun `getLambda_53$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_53

    fun `getLambda_54$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_54

    fun `getLambda_55$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_55

    fun `getLambda_56$app_debug`(): Function2<Composer, Int, Unit> = lambda_56

    fun `getLambda_57$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_57

    fun `getLambda_58$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_58

    fun `getLambda_59$app_debug`(): Function3<ColumnScope, Composer, Int, Unit> = lambda_59

    fun `getLambda_60$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_60

    fun `getLambda_61$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_61

    fun `getLambda_62$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_62

    fun `getLambda_63$app_debug`(): Function2<Composer, Int, Unit> = lambda_63

    fun `getLambda_64$app_debug`(): Function2<Composer, Int, Unit> = lambda_64

    fun `getLambda_65$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_65

    fun `getLambda_66$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_66

    fun `getLambda_67$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_67

    fun `getLambda_68$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_68

    fun `getLambda_69$app_debug`(): Function2<Composer, Int, Unit> = lambda_69

    fun `getLambda_70$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_70

    fun `getLambda_71$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_71

    fun `getLambda_72$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_72

    fun `getLambda_73$app_debug`(): Function2<Composer, Int, Unit> = lambda_73

    fun `getLambda_74$app_debug`(): Function2<Composer, Int, Unit> = lambda_74

    fun `getLambda_75$app_debug`(): Function3<ColumnScope, Composer, Int, Unit> = lambda_75

    fun `getLambda_76$app_debug`(): Function2<Composer, Int, Unit> = lambda_76

    fun `getLambda_77$app_debug`(): Function2<Composer, Int, Unit> = lambda_77

    fun `getLambda_78$app_debug`(): Function2<Composer, Int, Unit> = lambda_78

    fun `getLambda_79$app_debug`(): Function2<Composer, Int, Unit> = lambda_79

    fun `getLambda_80$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_80

    fun `getLambda_81$app_debug`(): Function2<Composer, Int, Unit> = lambda_81

    fun `getLambda_82$app_debug`(): Function2<Composer, Int, Unit> = lambda_82

    fun `getLambda_83$app_debug`(): Function2<Composer, Int, Unit> = lambda_83

    fun `getLambda_84$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_84

    fun `getLambda_85$app_debug`(): Function2<Composer, Int, Unit> = lambda_85

    fun `getLambda_86$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_86

    fun `getLambda_87$app_debug`(): Function2<Composer, Int, Unit> = lambda_87

    fun `getLambda_88$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_88

    fun `getLambda_89$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_89

    fun `getLambda_90$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_90

    fun `getLambda_91$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_91

    fun `getLambda_92$app_debug`(): Function3<ColumnScope, Composer, Int, Unit> = lambda_92

    fun `getLambda_93$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_93

    fun `getLambda_94$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_94

    fun `getLambda_95$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_95

    fun `getLambda_96$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_96

    fun `getLambda_97$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_97

    fun `getLambda_98$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_98

    fun `getLambda_99$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_99

    fun `getLambda_100$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_100

    fun `getLambda_101$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_101

    fun `getLambda_102$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_102

    fun `getLambda_103$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_103

    fun `getLambda_104$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_104

    fun `getLambda_105$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_105

    fun `getLambda_106$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_106

    fun `getLambda_107$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_107

    fun `getLambda_108$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_108

    fun `getLambda_109$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_109

    fun `getLambda_110$app_debug`(): Function3<ColumnScope, Composer, Int, Unit> = lambda_110

    fun `getLambda_111$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_111

    fun `getLambda_112$app_debug`(): Function3<ColumnScope, Composer, Int, Unit> = lambda_112

    fun `getLambda_113$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_113

    fun `getLambda_114$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_114

    fun `getLambda_115$app_debug`(): Function2<Composer, Int, Unit> = lambda_115

    fun `getLambda_116$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_116

    fun `getLambda_117$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_117

    fun `getLambda_118$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_118

    fun `getLambda_119$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_119

    fun `getLambda_120$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_120

    fun `getLambda_121$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_121

    fun `getLambda_122$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_122

    fun `getLambda_123$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_123

    fun `getLambda_124$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_124

    fun `getLambda_125$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_125

    fun `getLambda_126$app_debug`(): Function2<Composer, Int, Unit> = lambda_126

    fun `getLambda_127$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_127

    fun `getLambda_128$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_128

    fun `getLambda_129$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_129

    fun `getLambda_130$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_130

    fun `getLambda_131$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_131

    fun `getLambda_132$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_132

    fun `getLambda_133$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_133

    fun `getLambda_134$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_134

    fun `getLambda_135$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_135

    fun `getLambda_136$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_136

    fun `getLambda_137$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_137

    fun `getLambda_138$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_138

    fun `getLambda_139$app_debug`(): Function3<ColumnScope, Composer, Int, Unit> = lambda_139

    fun `getLambda_140$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_140

    fun `getLambda_141$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_141

    fun `getLambda_142$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_142

    fun `getLambda_143$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_143

    fun `getLambda_144$app_debug`(): Function3<LazyItemScope, Composer, Int, Unit> = lambda_144

    fun `getLambda_145$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_145

    fun `getLambda_146$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_146

    fun `getLambda_147$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_147

    fun `getLambda_148$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_148

    fun `getLambda_149$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_149

    fun `getLambda_150$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_150

    fun `getLambda_151$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_151

    fun `getLambda_152$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_152

    fun `getLambda_153$app_debug`(): Function3<RowScope, Composer, Int, Unit> = lambda_153
}
