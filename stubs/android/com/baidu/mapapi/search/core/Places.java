// Part of the Baidu suggestion/POI search stand-in (no SDK class): the small place list the stand-in
// searches instead of the map server, with the matching and distance rules both searches share.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Places {
	public final String uid, name, city, district, address;
	public final LatLng location;

	private Places(String uid, String name, String city, String district, String address, double lat, double lng) {
		this.uid = uid;
		this.name = name;
		this.city = city;
		this.district = district;
		this.address = address;
		this.location = new LatLng(lat, lng);
	}

	public static final Places[] ALL = {
		new Places("sh01", "人民广场", "上海市", "黄浦区", "黄浦区人民大道", 31.2310, 121.4737),
		new Places("sh02", "福州路菜市场", "上海市", "黄浦区", "黄浦区福州路", 31.2340, 121.4800),
		new Places("sh03", "西藏中路生鲜超市", "上海市", "黄浦区", "黄浦区西藏中路", 31.2290, 121.4790),
		new Places("sh04", "淮海中路农贸市场", "上海市", "黄浦区", "黄浦区淮海中路", 31.2230, 121.4700),
		new Places("sh05", "成都北路蔬菜批发部", "上海市", "静安区", "静安区成都北路", 31.2370, 121.4650),
		new Places("sh06", "铜川路水产市场", "上海市", "普陀区", "普陀区铜川路", 31.2470, 121.4000),
		new Places("sh07", "江桥蔬菜批发市场", "上海市", "嘉定区", "嘉定区金运路", 31.2480, 121.3290),
		new Places("bj01", "新发地农产品批发市场", "北京市", "丰台区", "丰台区京开高速新发地桥西", 39.8278, 116.3867),
		new Places("bj02", "岳各庄批发市场", "北京市", "丰台区", "丰台区岳各庄北路", 39.8658, 116.2879),
		new Places("bj03", "大洋路农副产品批发市场", "北京市", "朝阳区", "朝阳区大洋路", 39.8590, 116.5020),
		new Places("bj04", "三源里菜市场", "北京市", "朝阳区", "朝阳区三源里街", 39.9530, 116.4590),
		new Places("bj05", "中关村大街", "北京市", "海淀区", "海淀区中关村大街", 39.9830, 116.3160),
		new Places("gz01", "江南果菜批发市场", "广州市", "白云区", "白云区增槎路", 23.1850, 113.2540),
		new Places("gz02", "黄沙水产交易市场", "广州市", "荔湾区", "荔湾区六二三路", 23.1120, 113.2430),
		new Places("gz03", "天河城", "广州市", "天河区", "天河区天河路208号", 23.1320, 113.3250),
	};

	/** Whether a place's name, district or address holds the keyword (an empty keyword matches all). */
	public boolean matches(String keyword) {
		return keyword == null || keyword.trim().isEmpty() || name.contains(keyword.trim())
				|| district.contains(keyword.trim()) || address.contains(keyword.trim());
	}

	/** Whether the place lies in the city, given with or without its "市". */
	public boolean inCity(String c) {
		return c != null && !c.isEmpty() && city.replace("市", "").equals(c.replace("市", ""));
	}

	/** Places matching the keyword: those of the city first, then (unless cityOnly) the others. */
	public static List<Places> find(String keyword, String city, boolean cityOnly) {
		List<Places> in = new ArrayList<Places>(), out = new ArrayList<Places>();
		for (Places p : ALL) {
			if (p.matches(keyword)) {
				(p.inCity(city) ? in : out).add(p);
			}
		}
		if (!cityOnly) {
			in.addAll(out);
		}
		return in;
	}

	/** Distance in metres on the earth's surface. */
	public static double distance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
				* Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
