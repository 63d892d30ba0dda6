/*
 * Maps an expression name to its drawable resource so chat text can show the expression inline.
 * The single static method compares the name against a fixed list in order. It loads the first
 * matching resource through the caller's Context, or returns null when nothing matches.
 * EmojiMessageProvider calls it for each bracketed name it finds and treats null as "not an
 * expression", in which case it writes the bracketed text back unchanged.
 */
package chat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cn.dmuzhi.www.superguide.R;

/**
 * Holds no state; all the work happens in the static lookup, so callers need no instance and may
 * call it once per bracketed name while a row is being filled.
 */
public class ExpressionResources {
	/**
	 * key must not be null, because key.equals is called on it first; context supplies the
	 * Resources the drawable is loaded from. Matching uses String.equals, so it is exact and
	 * case-sensitive: "OK" returns expression_90, while "ok" or "OK " with a trailing space
	 * returns null. Resources.getDrawable builds a new Drawable object on each call, so bounds set
	 * by a caller, such as the 50 by 50 in EmojiMessageProvider, apply only to the object
	 * returned.
	 */
	public static Drawable getExpressionDrawable(String key, Context context) {
		// The nested conditional is checked top to bottom and stops at the first equal key, so a
		// name listed more than once always returns its earliest entry's resource. A known name
		// costs one comparison per entry up to its position. An unknown name runs through all
		// hundred comparisons before it reaches the final null, which callers must check before
		// using the result. To add an expression, insert another key.equals(...) ?
		// getDrawable(...) : pair before the trailing null and keep the new name distinct from
		// those already listed.
		return key.equals("微笑")?context.getResources().getDrawable(R.drawable.expression_1)
				:key.equals("撇嘴")?context.getResources().getDrawable(R.drawable.expression_2)
				:key.equals("色")?context.getResources().getDrawable(R.drawable.expression_3)
				:key.equals("发呆")?context.getResources().getDrawable(R.drawable.expression_4)
				:key.equals("得意")?context.getResources().getDrawable(R.drawable.expression_5)
				:key.equals("快哭了")?context.getResources().getDrawable(R.drawable.expression_6)
				:key.equals("害羞")?context.getResources().getDrawable(R.drawable.expression_7)
				:key.equals("闭嘴")?context.getResources().getDrawable(R.drawable.expression_8)
				:key.equals("睡")?context.getResources().getDrawable(R.drawable.expression_9)
				:key.equals("大哭")?context.getResources().getDrawable(R.drawable.expression_10)
				:key.equals("尴尬")?context.getResources().getDrawable(R.drawable.expression_11)
				:key.equals("发怒")?context.getResources().getDrawable(R.drawable.expression_12)
				:key.equals("调皮")?context.getResources().getDrawable(R.drawable.expression_13)
				:key.equals("呲牙")?context.getResources().getDrawable(R.drawable.expression_14)
				:key.equals("惊讶")?context.getResources().getDrawable(R.drawable.expression_15)
				:key.equals("难过")?context.getResources().getDrawable(R.drawable.expression_16)
				:key.equals("酷")?context.getResources().getDrawable(R.drawable.expression_17)
				:key.equals("冷汗")?context.getResources().getDrawable(R.drawable.expression_18)
				:key.equals("抓狂")?context.getResources().getDrawable(R.drawable.expression_19)
				:key.equals("吐")?context.getResources().getDrawable(R.drawable.expression_20)
				:key.equals("偷笑")?context.getResources().getDrawable(R.drawable.expression_21)
				:key.equals("微笑")?context.getResources().getDrawable(R.drawable.expression_22)
				:key.equals("白眼")?context.getResources().getDrawable(R.drawable.expression_23)
				:key.equals("傲慢")?context.getResources().getDrawable(R.drawable.expression_24)
				:key.equals("饥饿")?context.getResources().getDrawable(R.drawable.expression_25)
				:key.equals("困")?context.getResources().getDrawable(R.drawable.expression_26)
				:key.equals("发恐")?context.getResources().getDrawable(R.drawable.expression_27)
				:key.equals("流汗")?context.getResources().getDrawable(R.drawable.expression_28)
				:key.equals("憨笑")?context.getResources().getDrawable(R.drawable.expression_29)
				:key.equals("悠闲")?context.getResources().getDrawable(R.drawable.expression_30)
				:key.equals("奋斗")?context.getResources().getDrawable(R.drawable.expression_31)
				:key.equals("咒骂")?context.getResources().getDrawable(R.drawable.expression_32)
				:key.equals("疑问")?context.getResources().getDrawable(R.drawable.expression_33)
				:key.equals("嘘")?context.getResources().getDrawable(R.drawable.expression_34)
				:key.equals("晕")?context.getResources().getDrawable(R.drawable.expression_35)
				:key.equals("疯了")?context.getResources().getDrawable(R.drawable.expression_36)
				:key.equals("衰")?context.getResources().getDrawable(R.drawable.expression_37)
				:key.equals("骷髅")?context.getResources().getDrawable(R.drawable.expression_38)
				:key.equals("敲打")?context.getResources().getDrawable(R.drawable.expression_39)
				:key.equals("再见")?context.getResources().getDrawable(R.drawable.expression_40)
				:key.equals("擦汗")?context.getResources().getDrawable(R.drawable.expression_41)
				:key.equals("抠鼻")?context.getResources().getDrawable(R.drawable.expression_42)
				:key.equals("鼓掌")?context.getResources().getDrawable(R.drawable.expression_43)
				:key.equals("糗大了")?context.getResources().getDrawable(R.drawable.expression_44)
				:key.equals("坏笑")?context.getResources().getDrawable(R.drawable.expression_45)
				:key.equals("左哼哼")?context.getResources().getDrawable(R.drawable.expression_46)
				:key.equals("右哼哼")?context.getResources().getDrawable(R.drawable.expression_47)
				:key.equals("哈欠")?context.getResources().getDrawable(R.drawable.expression_48)
				:key.equals("鄙视")?context.getResources().getDrawable(R.drawable.expression_49)
				:key.equals("委屈")?context.getResources().getDrawable(R.drawable.expression_50)
				:key.equals("快哭了")?context.getResources().getDrawable(R.drawable.expression_51)
				:key.equals("阴险")?context.getResources().getDrawable(R.drawable.expression_52)
				:key.equals("亲亲")?context.getResources().getDrawable(R.drawable.expression_53)
				:key.equals("吓")?context.getResources().getDrawable(R.drawable.expression_54)
				:key.equals("可怜")?context.getResources().getDrawable(R.drawable.expression_55)
				:key.equals("菜刀")?context.getResources().getDrawable(R.drawable.expression_56)
				:key.equals("西瓜")?context.getResources().getDrawable(R.drawable.expression_57)
				:key.equals("啤酒")?context.getResources().getDrawable(R.drawable.expression_58)
				:key.equals("篮球")?context.getResources().getDrawable(R.drawable.expression_59)
				:key.equals("乒乓")?context.getResources().getDrawable(R.drawable.expression_60)
				:key.equals("咖啡")?context.getResources().getDrawable(R.drawable.expression_61)
				:key.equals("饭")?context.getResources().getDrawable(R.drawable.expression_62)
				:key.equals("猪头")?context.getResources().getDrawable(R.drawable.expression_63)
				:key.equals("玫瑰")?context.getResources().getDrawable(R.drawable.expression_64)
				:key.equals("凋谢")?context.getResources().getDrawable(R.drawable.expression_65)
				:key.equals("嘴唇")?context.getResources().getDrawable(R.drawable.expression_66)
				:key.equals("爱心")?context.getResources().getDrawable(R.drawable.expression_67)
				:key.equals("心碎")?context.getResources().getDrawable(R.drawable.expression_68)
				:key.equals("蛋糕")?context.getResources().getDrawable(R.drawable.expression_69)
				:key.equals("闪电")?context.getResources().getDrawable(R.drawable.expression_70)
				:key.equals("炸弹")?context.getResources().getDrawable(R.drawable.expression_71)
				:key.equals("刀")?context.getResources().getDrawable(R.drawable.expression_72)
				:key.equals("足球")?context.getResources().getDrawable(R.drawable.expression_73)
				:key.equals("瓢虫")?context.getResources().getDrawable(R.drawable.expression_74)
				:key.equals("便便")?context.getResources().getDrawable(R.drawable.expression_75)
				:key.equals("月亮")?context.getResources().getDrawable(R.drawable.expression_76)
				:key.equals("太阳")?context.getResources().getDrawable(R.drawable.expression_77)
				:key.equals("礼物")?context.getResources().getDrawable(R.drawable.expression_78)
				:key.equals("拥抱")?context.getResources().getDrawable(R.drawable.expression_79)
				:key.equals("强")?context.getResources().getDrawable(R.drawable.expression_80)
				:key.equals("弱")?context.getResources().getDrawable(R.drawable.expression_81)
				:key.equals("握手")?context.getResources().getDrawable(R.drawable.expression_82)
				:key.equals("胜利")?context.getResources().getDrawable(R.drawable.expression_83)
				:key.equals("抱拳")?context.getResources().getDrawable(R.drawable.expression_84)
				:key.equals("勾引")?context.getResources().getDrawable(R.drawable.expression_85)
				:key.equals("拳头")?context.getResources().getDrawable(R.drawable.expression_86)
				:key.equals("差劲")?context.getResources().getDrawable(R.drawable.expression_87)
				:key.equals("爱你")?context.getResources().getDrawable(R.drawable.expression_88)
				:key.equals("NO")?context.getResources().getDrawable(R.drawable.expression_89)
				:key.equals("OK")?context.getResources().getDrawable(R.drawable.expression_90)
				:key.equals("爱情")?context.getResources().getDrawable(R.drawable.expression_91)
				:key.equals("飞吻")?context.getResources().getDrawable(R.drawable.expression_92)
				:key.equals("跳跳")?context.getResources().getDrawable(R.drawable.expression_93)
				:key.equals("发抖")?context.getResources().getDrawable(R.drawable.expression_94)
				:key.equals("怄火")?context.getResources().getDrawable(R.drawable.expression_95)
				:key.equals("转圈")?context.getResources().getDrawable(R.drawable.expression_96)
				:key.equals("磕头")?context.getResources().getDrawable(R.drawable.expression_97)
				:key.equals("回头")?context.getResources().getDrawable(R.drawable.expression_98)
				:key.equals("跳绳")?context.getResources().getDrawable(R.drawable.expression_99)
				:key.equals("投降")?context.getResources().getDrawable(R.drawable.expression_100)
				:null;
	}
}
