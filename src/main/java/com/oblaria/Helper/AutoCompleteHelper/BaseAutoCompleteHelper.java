/*
 * Drives an AutoCompleteTextView's drop-down from subclass callbacks; the constructor attaches
 * text, item-click and focus listeners. A focus gain, or a text change while focused, asks the
 * subclass for a list, and a non-null list is shown at once unless the subclass called
 * waittingToShow and will later show its result through showDropDown(list). Each list shown that
 * way is pushed into a two-slot history, so an item click can be matched to the list the user saw.
 * Subclasses set the widget's adapter themselves.
 */
package com.oblaria.Helper.AutoCompleteHelper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import java.util.List;

/**
 * 为 AutoCompleteTextView 提供基础的输入框过滤情况
 *
 * */

abstract public class BaseAutoCompleteHelper<T> {
    protected AutoCompleteTextView textView;

    /**
     * Slot 0 holds the latest shown list and slot 1 the one before; a push moves slot 0 into slot
     * 1 only when slot 0 is non-null. Showing A and then B leaves [B, A].
     */
    private List<T>[] listQueue = new List[2];
    private boolean isFocus; // 是否获取了焦点
    private boolean isWaitToShow; // 下拉列表是否等待显示

    public BaseAutoCompleteHelper(AutoCompleteTextView editText) {
        this.textView = editText;
        editText.addTextChangedListener(textWatcher);
        editText.setOnItemClickListener(onItemClickListener);
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    protected void showDropDown(List<T> cacheList) {
        // Clearing the flag here lets the next synchronous result show again.
        isWaitToShow = false;
        pushList(cacheList);
        showDropDown();
    }

    public void showDropDown() {
        textView.showDropDown();
    }

    /**
     * 因为查询有可能会涉及到网络请求
     * 所以请求完成的时候会异步设置字符串到 控件中
     * 但有可能 查询的速度会比网络请求的上面
     * 为了避免这一种错误，在有可能出现网络请求的下拉列表展示动作中放置一个
     * flag 防止网络请求下后面的下拉函数被显示出来
     * */
    protected void waittingToShow() {
        isWaitToShow = true;
    }

    /**
     * 用于保存上一次的数据
     * 点击下拉项时控件会先替换输入框文字并触发新的查询，
     * 所以点击时可能需要取上一次的列表
     * */
    private void pushList(List<T> list) {
        if (listQueue[0] != null) {
            listQueue[1] = listQueue[0];
        }
        listQueue[0] = list;
    }

    // 输入框内容变化之后的回调函数
    // 如果希望这次展示下拉菜单，请返回有效
    // 如果渴望展示下拉菜单,但等待APP内部真正显示
    // 请使用 waittingToShow() 设置等待显示
    protected abstract List<T> afterTextChangedCB(Editable s);

    // 输入框获取焦点之后的回调函数
    protected abstract List<T> afterGetFocus(Editable s);

    // 列表点击事件
    // 第一个参数代表了下拉控件的列表, 第二个参数代表了点击的索引
    protected abstract void onItemClickCB(List<T> list, int position);

    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // A text change while the field has no focus asks the subclass for nothing.
            if (isFocus) {
                List<T> list = afterTextChangedCB(s);
                if (!isWaitToShow && list != null) {
                    showDropDown(list);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 这里需要讨论一下情况
            // 如果等待显示的时候点击列表, 证明等待显示的布尔变量失效了
            // 所以这里需要根据不同情况给出list值
            if (isWaitToShow) {
                // Worked case: lists A then B were shown, giving [B, A], and the user clicks a row
                // of B. A synchronous subclass has already pushed a new list C for the replaced
                // text, giving [C, B], so slot 1 is B. An asynchronous subclass has only set the
                // wait flag and pushed nothing, so slot 0 is still B.
                onItemClickCB(listQueue[0], position);
            } else {
                onItemClickCB(listQueue[1], position);
            }
        }
    };

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus is recorded before asking the subclass, so later text changes in this focus
            // span pass the isFocus check.
            isFocus = hasFocus;
            if (hasFocus) {
                List<T> list = afterGetFocus(textView.getText());
                if (!isWaitToShow && list != null) {
                    showDropDown(list);
                }
            }
        }
    };
}
