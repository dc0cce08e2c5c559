package com.evronia.medicinecare.wheel.widget;

/**
 * 用于WheelView的适配器.它包括项目数以及内容
 *
 */
public interface WheelAdapter
{
	/**
	 * 获取项目数
	 *
	 * @return 项目数
	 */
	int getItemsCount();


	/**
	 * 获取项目内容
	 *
	 * @param index
	 * 		项目索引
	 * @return 项目内容
	 */
	String getItem(int index);


	/**
	 * 
	 * 获取项目最大长度
	 * @return 项目最大长度
	 */
	int getMaximumLength();
}
