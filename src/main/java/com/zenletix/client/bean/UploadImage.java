/*
 * Describes one image waiting for upload, with its goods number, image type, index and local path.
 * Only setters exist, so the values are read back only by reflection, for example by Gson
 * serialization.
 */
package com.zenletix.client.bean;

/*
 * 待上传图片
 */
public class UploadImage {
	private String goodsSn; // 商品编号
	private String imageType; // 图片类型
	private String imageIndex; // 图片序号
	private String imagePath; // 图片路径
	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public void setImageIndex(String imageIndex) {
		this.imageIndex = imageIndex;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
