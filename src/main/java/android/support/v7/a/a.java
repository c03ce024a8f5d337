/*
 * Defines margin layout parameters that carry one extra gravity value, and an abstract type whose
 * four methods supply a drawable, two text values and a view.
 */
package android.support.v7.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class a
{
  public static class a_2 extends ViewGroup.MarginLayoutParams
  {
    public int a_4 = 0;

    public a_2()
    {
      super(-2, -2);
      // Gravity.START | Gravity.CENTER_VERTICAL
      this.a_4 = 8388627;
    }

    public a_2(Context paramContext, AttributeSet paramAttributeSet)
    {
      super(paramContext, paramAttributeSet);
      TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, android.support.v7.appcompat.R.styleable.ActionBarLayout);
      // Without a layout_gravity attribute the gravity is 0, not the start and center-vertical
      // default of the no-argument constructor. The recycle call must come after the read.
      this.a_4 = localTypedArray.getInt(android.support.v7.appcompat.R.styleable.ActionBarLayout_android_layout_gravity, 0);
      localTypedArray.recycle();
    }

    public a_2(a_2 paramLayoutParams)
    {
      super(paramLayoutParams);
      this.a_4 = paramLayoutParams.a_4;
    }

    public a_2(ViewGroup.LayoutParams paramLayoutParams)
    {
      // MarginLayoutParams copies only width and height from a plain LayoutParams, and gravity
      // keeps its field default of 0.
      super(paramLayoutParams);
    }
  }

  public abstract static class b
  {
    public abstract Drawable a();

    public abstract CharSequence b();

    public abstract View c();

    public abstract CharSequence d();
  }
}
