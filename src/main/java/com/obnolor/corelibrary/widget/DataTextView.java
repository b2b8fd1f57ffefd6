/*
 * Text view that holds two integers taken from XML attributes or set through setters, for
 * attaching data to a view. Both values are read once in the attribute constructor. They default
 * to 0 when the attribute is absent or when the one-argument constructor is used.
 */
package com.obnolor.corelibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obnolor.corelibrary.R;

public class DataTextView extends AppCompatTextView {

    private int dataInt;
    private int dataString;

    public DataTextView(Context context) {
        super(context);
    }

    public DataTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DataTextView);
        dataInt = typedArray.getInt(R.styleable.DataTextView_data_int, 0);
        dataString = typedArray.getInt(R.styleable.DataTextView_data_String, 0);
        // Recycling hands the TypedArray back for reuse, so it must not be read after this.
        typedArray.recycle();
    }

    public int getDataInt(){
        return  dataInt;
    }

    public void setDataInt(int dataInt){
        this.dataInt = dataInt;
    }

    public int getDataString(){
        return  dataString;
    }

    public void setDataString(int dataString){
        this.dataString = dataString;
    }
}
