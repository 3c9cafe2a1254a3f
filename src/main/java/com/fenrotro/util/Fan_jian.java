/*
 * Converts text one character at a time through two parallel tables.
 */
package com.fenrotro.util;

/**
 * 繁体转简体。只收常用字（地名、人名、物流用字），表外的字原样返回。
 */
public class Fan_jian {

	/** 繁体字，与 JIAN 逐字对应 */
	private static final String FAN = "廣東灣臺門國華鄉區縣陽長來蘭龍寧蘇漢雲連關島頭貴遼黃號車馬鳳義順館廈雙興溫齊濟紹鎮機場運達郵電話時間發貨轉會員開實業產廠倉庫單點條們個對這過還進買賣價錢費險聯處務學體無為與萬億樓橋灘塢嶺陝贛閩滬遠濱瀋慶鄭瀘撫綿貢塊鳥魚雞壽聖蓮麗張劉陳楊趙吳孫鄧葉羅鄒錦濰臨銀彎豐線網碼數總證資訊視樂藥醫衛禮寶貝鐵鋼歲舊後裡裏麵髮臉戶鬆齒燈壓廳衝";
	/** 简体字 */
	private static final String JIAN = "广东湾台门国华乡区县阳长来兰龙宁苏汉云连关岛头贵辽黄号车马凤义顺馆厦双兴温齐济绍镇机场运达邮电话时间发货转会员开实业产厂仓库单点条们个对这过还进买卖价钱费险联处务学体无为与万亿楼桥滩坞岭陕赣闽沪远滨沈庆郑泸抚绵贡块鸟鱼鸡寿圣莲丽张刘陈杨赵吴孙邓叶罗邹锦潍临银弯丰线网码数总证资讯视乐药医卫礼宝贝铁钢岁旧后里里面发脸户松齿灯压厅冲";

	/**
	 * 逐字转换，null 原样返回。
	 */
	public static String fantojian(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// indexOf finds the first position of c in FAN, and the character at the same position
			// in JIAN replaces it. Both strings must therefore keep the same length and the same
			// order. A character that is not in FAN is copied unchanged, and each character costs
			// one scan of FAN.
			int pos = FAN.indexOf(c);
			sb.append(pos == -1 ? c : JIAN.charAt(pos));
		}
		return sb.toString();
	}
}
