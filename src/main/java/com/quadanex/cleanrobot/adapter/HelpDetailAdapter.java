/*
 * Feeds a ListView with question/answer rows from a list of HelpInfo, reusing row views through a
 * ViewHolder stored as the row's tag. showRequestFailInviteRecord fills a given TextView with a
 * help string, colours a fixed character range black, and turns each match of the phone-number
 * string into a clickable span. A tap on that span calls the OnPhoneClickListener registered
 * through setOnPhoneClickListener.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HelpInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<HelpInfo> mList;//请求数据
    private LayoutInflater mInflater;//解析器
    private OnPhoneClickListener mListener;
    public HelpDetailAdapter(Context context, List<HelpInfo> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list must not be null, because it is dereferenced without a check.
        return mList.size();// 数据的条目数
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the HelpInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;//指定position的ID
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are cached in the tag only when no recycled view is
        // passed in. Otherwise the cached holder is reused, which skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_help_detail_list, null);
            holder.questionText = (TextView) convertView.findViewById(R.id.item_help_question);
            holder.answerText = (TextView) convertView.findViewById(R.id.item_help_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HelpInfo helpInfo = mList.get(position);
        holder.questionText.setText(helpInfo.getQuestion());
        holder.answerText.setText(helpInfo.getAnswer());
        return convertView;
    }

    public void showRequestFailInviteRecord(TextView tv_value) {
        String content = mContext.getString(R.string.help_problem_content_);
        SpannableString spannableString = new SpannableString (content);
        final ForegroundColorSpan selfSpan = new ForegroundColorSpan(Color.BLACK);
        // Colours characters 9 and 10 only. The help string must be at least 11 characters long,
        // or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(selfSpan, 9, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // make every occurrence of the phone number clickable
        Pattern pattern = Pattern.compile(mContext.getString(R.string.help_phone_number));
        // The phone-number resource is compiled as a regular expression, so any characters in it
        // such as +, ( or . act as pattern syntax rather than literal text.
        Matcher matcher = pattern.matcher(content);
        while(matcher.find()) {
            final ClickableSpan clickableSpan = new ClickableSpan (){//颜色 下划线 点击文字
                @Override
                public void onClick(View widget) {
                    // The listener is read at tap time. If no listener has been set, a tap throws
                    // NullPointerException.
                    mListener.onClick();
                }
            };
            spannableString.setSpan(clickableSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text and movement method are set only inside the loop. If the phone number never
            // occurs in the content, tv_value is left unchanged.
            tv_value.setText(spannableString);//设置内容
            tv_value.setMovementMethod(LinkMovementMethod.getInstance());//使链接可点击
        }
    }

    /**
     * Cached as the row's tag so that recycled rows skip their view lookups.
     */
    class ViewHolder {
        TextView questionText;
        TextView answerText;
    }
    
    public void setOnPhoneClickListener(OnPhoneClickListener onClickListener){
        mListener = onClickListener;
    }
    
    public interface OnPhoneClickListener{
        void onClick();
    }

}
