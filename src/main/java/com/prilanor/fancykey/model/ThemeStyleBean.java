/*
 * Serializable theme style settings that group a nested button style and font style with a button
 * index, a shape index, four button insets and a menu colour. All fields are ints or object
 * references with unchecked getters and setters. The indices, insets and colour default to 0 and
 * the nested beans to null until set.
 */
package com.prilanor.fancykey.model;

import java.io.Serializable;

/**
 * Theme的样式配置类
 */
public class ThemeStyleBean implements Serializable {
    /**
     * 按钮样式
     */
    private ButtonStyleBean buttonStyleBean;
    /**
     * 字体样式
     */
    private FontStyleBean fontStyleBean;
    /**
     * 按钮索引
     */
    private int buttonIndex;
    /**
     * 形状索引
     */
    private int shapeIndex;
    /**
     * 底部微调-上
     */
    private int buttonTopInset;
    /**
     * 底部微调-左
     */
    private int buttonLeftInset;
    /**
     * 底部微调-下
     */
    private int buttonBottomInset;
    /**
     * 底部微调-右
     */
    private int buttonRightInset;
    /**
     * 菜单颜色
     */
    private int menuColor;

    /**
     * Returns null until setButtonStyleBean is called; the bean is held by reference, so later
     * changes to that object show through here.
     */
    public ButtonStyleBean getButtonStyleBean() {
        return buttonStyleBean;
    }

    public void setButtonStyleBean(ButtonStyleBean buttonStyleBean) {
        this.buttonStyleBean = buttonStyleBean;
    }

    public FontStyleBean getFontStyleBean() {
        return fontStyleBean;
    }

    public void setFontStyleBean(FontStyleBean fontStyleBean) {
        this.fontStyleBean = fontStyleBean;
    }

    /**
     * No range check is made on either index; any int, including negatives, is stored and returned
     * as given.
     */
    public int getButtonIndex() {
        return buttonIndex;
    }

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    /**
     * The four insets are independent ints with no unit or range enforced here.
     */
    public int getButtonTopInset() {
        return buttonTopInset;
    }

    public void setButtonTopInset(int buttonTopInset) {
        this.buttonTopInset = buttonTopInset;
    }

    public int getButtonLeftInset() {
        return buttonLeftInset;
    }

    public void setButtonLeftInset(int buttonLeftInset) {
        this.buttonLeftInset = buttonLeftInset;
    }

    public int getButtonBottomInset() {
        return buttonBottomInset;
    }

    public void setButtonBottomInset(int buttonBottomInset) {
        this.buttonBottomInset = buttonBottomInset;
    }

    public int getButtonRightInset() {
        return buttonRightInset;
    }

    public void setButtonRightInset(int buttonRightInset) {
        this.buttonRightInset = buttonRightInset;
    }

    public int getMenuColor() {
        return menuColor;
    }

    public void setMenuColor(int menuColor) {
        this.menuColor = menuColor;
    }
}
