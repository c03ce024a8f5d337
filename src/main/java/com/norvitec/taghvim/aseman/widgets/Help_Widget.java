/*
 * Static helpers shared by the home-screen widgets: a per-widget integer list kept in default
 * SharedPreferences as an underscore-separated string, bitmap creation and PNG export, colour
 * lookups, canvas drawing with a shared Paint, clock strings, pixel/dp/sp conversions, launch
 * PendingIntents, and builders for TextView and LinearLayout views. Get and Set read and write the
 * same "Widget_"+ID key in the same format, and Get falls back to ten zeros when that key is
 * absent. The text builders take their font size and padding from the default display's pixel
 * width, so they scale with the screen.
 */
package com.norvitec.taghvim.aseman.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvitec.taghvim.aseman.belnetro.Belnetro;
import com.norvitec.taghvim.aseman.tools.Manager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Help_Widget
{
    /**
     * -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, used as the height in CreateTextBox
     * so the box grows with its wrapped lines.
     */
    private static final int  wrap = -2;
                                                     
    /**
     * Cuts the stored string at each '_' from the previous cut, so "3_0_12_" gives [3, 0, 12]; a
     * trailing piece without '_' is dropped, an empty piece between two '_' is skipped, and
     * Integer.parseInt throws on any non-numeric piece.
     */
    public static ArrayList<Integer> Get(Context context , Integer ID)
    {
        ArrayList<Integer>  List     = new ArrayList<Integer>();
        // "_" is the missing-key default and also the marker for the ten-zero fallback below.
        String              in       = PreferenceManager.getDefaultSharedPreferences(context).getString("Widget_"+ID , "_");
        int                 past     = 0;
        String              tmp ="";
        
        for(int  flag = 0;flag < in.length();flag++)
        {
            tmp = "";
            
            if(in.charAt(flag) == '_')
            {
                tmp     = in.substring(past , flag);
                past    = flag+1;
            }
          
           if(!tmp.equals(""))
            {
                List.add(Integer.parseInt(tmp));
            }
        }
        
        // Only that default triggers the fallback; an empty stored string, which Set writes for an
        // empty list, yields an empty list.
        if(in.equals("_"))
        {
            for(int i = 0;i < 10;i++)
            {
                List.add(0);
            }
        }
        
        return List;
    }
    
    /**
     * Appends '_' after every value, the exact format Get parses, e.g. [3, 0, 12] becomes
     * "3_0_12_".
     */
    public static void Set(Context context,Integer ID , ArrayList<Integer> List)
    {
        String out = "";
        
        for(int i = 0;i < List.size();i++)
        {
            out += String.valueOf(List.get(i)) +"_";
        }
        
        final SharedPreferences.Editor ed  = PreferenceManager.getDefaultSharedPreferences(context).edit();
        ed.putString("Widget_"+ID, out);
        ed.commit();
    }
    
    public static Bitmap CreateBitmap(int width , int height)
    {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
    
    /**
     * Encodes to PNG in memory, where the quality argument has no effect, then writes Name.png in
     * the external storage root. Any exception, such as missing storage access, is caught and the
     * method returns with nothing saved.
     */
    public static void SaveImage(Bitmap b,String Name)
    {
        try 
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            File f = new File(Environment.getExternalStorageDirectory()+ File.separator + Name + ".png");
            // createNewFile returns false for an existing file; FileOutputStream then truncates
            // it, so an older image is overwritten.
            f.createNewFile();
       
        
            FileOutputStream fo = new FileOutputStream(f);
            try
            {
                fo.write(bytes.toByteArray());
            }
            finally
            {
                fo.close();
            }
        } 
        catch (Exception e)
        {
           
        }
    }
        
    /**
     * Takes entry BackStyle from two parallel 17-entry tables and returns (background, text) when
     * TextStyle is 0, swapped otherwise. Both values get the same alpha added into the top byte:
     * Transparent 0 gives 255, 10 gives 0, and 5 gives (int) 127.5 = 127.
     */
    public static Pair<Integer, Integer> GetColor(int BackStyle ,int TextStyle , int Transparent)
    {
        int One[] = new int[]
        {  
            1650240,
            3021902,
            1123889,
            944737,
            414606,
            4325376,
            332121,
            6128204,
            5919565,
            14501163,
            15537226,
            2006992,
            2771029,
            7235075,
            8791076,
            2060334,
            0
        };
                                                              
        int Two[] = new int[]
        {  
            4808563,
            9262777,
            3628668,
            4563352,
            3243706,
            8530745,
            3490964,
            10924614,
            10321509,
            14842677,
            15691919,
            7588587,
            4749953,
            10327084,
            11227216,
            4562518,
            3487029
        };
        
        // Alpha channel derived from the transparency level (0..10)
        Transparent = Int ( (10-Transparent)/10.0*255.0 ) * (1 << 24 ) ;

        // Out-of-range styles, negatives included, fall back to entry 0 instead of throwing.
        if((BackStyle >= One.length) || (BackStyle < 0))
        {
            BackStyle = 0;
        }
        
        if(TextStyle == 0)
        {
            return new Pair<Integer, Integer>(One[BackStyle] + Transparent , Two[BackStyle] + Transparent  );
        }
        else
         {
            return new Pair<Integer, Integer>(Two[BackStyle] + Transparent , One[BackStyle] + Transparent  );
        }
        
    }
    
    /**
     * Returns one of 11 fixed colours; an out-of-range TextStyle falls back to the first.
     */
    public static int GetTextColor(int TextStyle)
    {
        int List[] = new int[]
        {
            -1,
            -2603238,
            -9559027,
            -13211959,
            -15913618,
            -12334794,
            -15907064,
            -11005073,
            -4034012,
            -3264873,
            -16777216
         };                
        
        if((TextStyle >= List.length) || (TextStyle < 0))
        {
            TextStyle = 0;
        }
        
        return List[TextStyle];
    }
    
    /**
     * The colour change stays on the caller's Paint, and the rectangle is drawn in that Paint's
     * current style.
     */
    public static void Rectangle(Canvas canvas, Paint paint,int x, int y, int x1, int y1, int color)
    {
        paint.setColor(color);
        canvas.drawRect(x, y, x1, y1, paint);
    }
    
    public static void Write(Canvas canvas, Paint paint, String Text, double x,double y, int color, double text, Typeface Roya, Paint.Align Align)
    {
        Write(canvas, paint, Text,  Int(x),  Int(y),  color,  Int(text),  Roya,  Align);
    }
    
    /**
     * Overwrites typeface, size, colour and alignment on the shared Paint, so later draws with it
     * inherit them; x is placed according to Align and y is the text baseline. The double overload
     * above truncates its arguments toward zero and then calls this one.
     */
    public static void Write(Canvas canvas, Paint paint, String Text, int x, int y, int color, int text, Typeface font, Paint.Align Align)
    {
        paint.setTypeface(font);
        paint.setTextSize(text);
        paint.setColor(color);
        paint.setTextAlign(Align);
        canvas.drawText(Text, x, y, paint);
    }
    
    /**
     * Type 0 gives a 24-hour clock; any other value uses hour % 12 with 0 shown as 12, so hours 0
     * and 12 give 12 and hour 13 gives 1, with no AM/PM marker.
     */
    public static String GetTime(int type)
    {
        String          s       = "";
        Calendar        Time    = Calendar.getInstance();
       
        if(type == 0)
        {
            s = Manager.GetString2Digit(Time.getTime().getHours()) + ":" + Manager.GetString2Digit(Time.getTime().getMinutes());
        }
        else
        {
             int Hex = Time.getTime().getHours() % 12 ;
             
             if(Hex == 0)
             {
                 Hex = 12;
             }
             
             s = Manager.GetString2Digit(Hex) + ":" + Manager.GetString2Digit(Time.getTime().getMinutes());
        }
        
        return s;
    }
    
    private static int Int (double A)
    {
        return (int) A;
    }
    
    /**
     * Pixels to sp with the system scaledDensity, truncated: 1080 px at 3.0 gives 360.
     * Resources.getSystem() reflects system metrics, not the app's resources.
     */
    public static int PTD_Text(int px) 
    {
        return Int(px / Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    /**
     * dp to pixels, truncated: 10 dp at density 2.75 gives 27; PTD_Size below is the inverse, e.g.
     * 100 px at 3.0 gives 33.
     */
    public static int DTP_Size(int dp) 
    {
        return Int((double) dp * Resources.getSystem().getDisplayMetrics().density);
    }
    
    public static int PTD_Size(int px) 
    {
        return Int(px / Resources.getSystem().getDisplayMetrics().density);
    }
    
    /**
     * Value 1 targets the implicit action ".service.Luncher"; any other value opens Belnetro. Both
     * use request code 0 and no flags, so a matching existing PendingIntent is reused unchanged.
     */
    public static PendingIntent CreatePIntent(Context context , int i)
    {
        if(i == 1)
        {
            return PendingIntent.getActivity(context, 0, new Intent(".service.Luncher"), 0);
        }
        else
        {
            return PendingIntent.getActivity(context, 0, new Intent(context, Belnetro.class), 0);
        }
    }
    
    /**
     * Returns Build.VERSION.SDK_INT, or 0 if reading it throws.
     */
    public static int GetSDK()
    {
        int i = 0;
        
        try 
        {
            i = Build.VERSION.SDK_INT;
        } 
        catch (Exception e) 
        {
        }
        
        return i;
    }
    
    public static Display GetDisplay(Context context)
    {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display;
    }
    
    /**
     * At a 1080 px display width and scaledDensity 3.0, the size is 360 / 15 = 24 sp by integer
     * division and each side gets 1080 / 60 = 18 px of padding; the text is right-aligned and kept
     * to a single line.
     */
    public static TextView CreateTitleBox(Context context ,String Title , int width, int height,Typeface Roya)
    {
        TextView                    title = new TextView(context);
        FrameLayout.LayoutParams    par;
        
        title.setTypeface(Roya);
        title.setText(Title);
        title.setTextColor(0xff202020);
        title.setTextSize(PTD_Text(GetDisplay(context).getWidth())/15);
        title.setPadding(GetDisplay(context).getWidth()/60, 0, GetDisplay(context).getWidth()/60, 0);
        title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        
        par = new FrameLayout.LayoutParams(width,height);
        title.setLayoutParams(par);
        title.setSingleLine();
        
        return title;
    }
    
    /**
     * Displays narrower than 350 px use divisor 15 and wider ones use 19, so 1080 px at
     * scaledDensity 3.0 gives 360 / 19 = 18 sp. Padding is width / 100 per side, and the line
     * spacing adds 1.3 px on top of a 1.3 multiplier.
     */
    public static TextView CreateTextBox(Context context ,String Text , int width , Typeface Roya)
    {
        TextView                    text = new TextView(context);
        FrameLayout.LayoutParams    par;
        
        text.setTypeface(Roya);
        text.setText(Text);
        text.setTextColor(0xff4A4A4A);
        if(GetDisplay(context).getWidth() < 350)
        {
            text.setTextSize(PTD_Text(GetDisplay(context).getWidth())/15);
        }
        else
        {
            text.setTextSize(PTD_Text(GetDisplay(context).getWidth())/19);
        }
        text.setPadding(GetDisplay(context).getWidth()/100, 0, GetDisplay(context).getWidth() /100, 0);
        text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        
        par = new FrameLayout.LayoutParams(width , wrap);
        text.setLayoutParams(par);
        text.setLineSpacing(1.3f , 1.3f);
        
        return text;
    }
    
    public static LinearLayout CreateSpace(Context context, int width , int height, int color)
    {
        LinearLayout    ln = CreateLayout(context, LinearLayout.VERTICAL, width, height, Gravity.CENTER);
        
        ln.setBackgroundColor(color);
        
        return ln;
    }
    
    /**
     * The parameters are FrameLayout.LayoutParams, matching a FrameLayout parent.
     */
    public static LinearLayout CreateLayout(Context context,int orentation , int width , int height)
    {
        LinearLayout                ln = new LinearLayout(context);
        FrameLayout.LayoutParams    par;
        
        par = new FrameLayout.LayoutParams(width , height);
        ln.setLayoutParams(par);
        ln.setOrientation(orentation);
        
        return ln;
    }
    
    /**
     * The parameter named Gravity shadows the android.view.Gravity class inside this method.
     */
    public static LinearLayout CreateLayout(Context context,int orentation , int width , int height , int Gravity)
    {
        LinearLayout                ln = CreateLayout(context , orentation , width , height);
        
        ln.setGravity(Gravity);
        
        return ln;
    }
        
    /**
     * Sizes are truncated and the height is raised to at least 1 px, so a divider computed thinner
     * than a pixel still shows.
     */
    public static TextView createLine(Context context, double width, double height,int color)
    {
        TextView                    line = new TextView(context);
        FrameLayout.LayoutParams    param;
            
        param = new FrameLayout.LayoutParams(Int(width), Math.max(1, Int(height)));
        line.setLayoutParams(param);
        line.setBackgroundColor(color);
                
        return line;
    }
    
    /**
     * setTextSize with a float is in sp; no layout parameters are set here, so the parent's
     * defaults apply.
     */
    public static TextView CreateText(Context context,String string, Typeface L, float textsize, int color, int Gravity)
    {
        TextView       text = new TextView(context);
                
        text.setText(string);
        text.setGravity(Gravity);
        text.setTextColor(color);
        text.setTextSize(textsize);
        text.setTypeface(L);
        
        return text;
    }
    
    public static TextView CreateText(Context context ,String string , Typeface L , float textsize , int color , int Gravity , int width , int height)
    {
        TextView                    text = CreateText(context , string , L , textsize  , color  , Gravity);
        FrameLayout.LayoutParams    par;
        
        par = new FrameLayout.LayoutParams(width , height);
        
        text.setLayoutParams(par);
        
        return text;
    }
}
