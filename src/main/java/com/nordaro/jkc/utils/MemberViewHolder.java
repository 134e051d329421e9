/*
 * Groups the widgets of one member entry as public fields with no behavior, so code can find them
 * once and then fill them in.
 */
package com.nordaro.jkc.utils;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaro.jkc.view.CircleImageView;

public class MemberViewHolder{
    public CircleImageView civ_meberHead; //成员头像
    public TextView tv_memberName; //成员名称
    public TextView tv_teacherNum;  //教下班级
    public TextView tv_mine; //自己添加的标志
    public TextView tv_identity;  //身份标识
    public ImageView iv_right_arrow; //箭头
    public TextView tv_admin; //管理
    public Button btn_appoint; //解除任命
}
