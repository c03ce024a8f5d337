/*
 * Mutable date holder used by the calendar code: year, month and day in whichever calendar
 * produced it, plus a weekday number w. equal(y,m,d) ignores w, while equal(Point) compares all
 * four fields.
 */
package com.norvitec.taghvim.aseman.tools;

public class Point {
  private int y;
  private int m;
  private int d;
  private int w;
  
  public Point(int Y,int M,int D,int W){
    set(Y, M, D, W);
  }
  
  public void set(int Y,int M,int D,int W){
    setY(Y);setM(M);setD(D);setW(W);
  }
  
  public void set(Point P){
    set(P.getY(), P.getM(), P.getD(), P.getW());
  }
  
  public void setY(int Y){
    this.y = Y;
  }
  public void setM(int M){
    this.m = M;
  }
  public void setD(int D){
     this.d = D;
  }
  public void setW(int W){
      this.w = W;
  }
  
  public int getY(){
    return y;
  }
  public int getM(){
    return m;
  }
  public int getD(){
    return d;
  }
  
  public int getW(){
    return w;
  }
  
  public boolean equal(int y,int m,int d){
    return y==this.y && m==this.m && d==this.d;
  }
  
  public boolean equal(Point P){
    return P.getY()==y && P.getM()==m && P.getD()==d && P.getW()==w;
  }
  
  @Override
  public String toString() {
      // Space-separated fields in y m d w order, for example "1400 2 1 5".
      return  y+" "+m+" "+d+" "+w;
  }
  
}
