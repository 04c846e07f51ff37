/*
 * Supplies fixed lookup tables for a tuning screen. One method returns 21 string labels, and
 * twelve numbered methods each return the four values stored for one string position in one of
 * twelve tuning sets. Each table method keeps four parallel 21-entry String arrays and copies the
 * entry at the given position from each into a new four-element array, so the caller picks a set
 * by choosing the method and a string by index. Position must lie in 0..20; any other value throws
 * ArrayIndexOutOfBoundsException.
 */
package ldq.gzmusicguitartunerdome.util;

import java.util.ArrayList;

/**
 * Declares no fields, so each method's result depends only on its argument, and every call builds
 * new arrays or lists that callers may change freely.
 */
public class XianDatas {

    /**
     * 构造方法
     */
    public XianDatas(){

    }

    /**
     * 标准弦名各对应选项
     */
    public ArrayList<String> XianDatas(){
        // This member declares a return type, so it is an ordinary method that shares the class
        // name, not a constructor; callers invoke it on an instance created with new XianDatas().
        ArrayList<String> xianList=new ArrayList<>();
        // Labels run from the twenty-first string down to the first, so index 0 holds 二十一弦 and
        // index 20 holds 一弦; the 21 entries match the length of every table below.
        xianList.add("二十一弦");
        xianList.add("二十弦");
        xianList.add("十九弦");
        xianList.add("十八弦");
        xianList.add("十七弦");
        xianList.add("十六弦");
        xianList.add("十五弦");
        xianList.add("十四弦");
        xianList.add("十三弦");
        xianList.add("十二弦");
        xianList.add("十一弦");
        xianList.add("十弦");
        xianList.add("九弦");
        xianList.add("八弦");
        xianList.add("七弦");
        xianList.add("六弦");
        xianList.add("五弦");
        xianList.add("四弦");
        xianList.add("三弦");
        xianList.add("二弦");
        xianList.add("一弦");
        return xianList;
    }

    /**
     * 第一套调弦数据
     */
    public String[] XianXuOne(int position){
        // The starting values equal the position-0 row. The assignments below overwrite all four
        // slots for any valid position, and an invalid position throws before the return, so these
        // values never reach the caller.
        String[] string=new String[]{"D","5","8","11"};
        // Names come in groups of five letters, and the letter case and digit suffix change from
        // one group to the next; a sharp is written with both spellings joined by a slash.
        String[] string0={"D","E","♯F/♭G","A","B","d","e","♯f/♭g","a","b","d1","e1","♯f1/♭g1","a1","b1","d2","e2","♯f2/♭g2","a2","b2","d3"};
        // This column repeats the same five values in every group, so entries 0, 5, 10, 15 and 20
        // are all 5.
        String[] string1={"5","7","9","12","14","5","7","9","12","14","5","7","9","12","14","5","7","9","12","14","5"};
        // This column halves from one group of five to the next (8, 4, 2, 1) and ends with 0.5 at
        // index 20.
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        // The tens digit rises by one per group while the units cycle through 1, 2, 3, 5, 6, so
        // index 5 is 21 and index 10 is 31.
        String[] string3={"11","12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51"};
        // All four lookups use the same index, which keeps the returned values in one row; for
        // example, XianXuOne(3) yields {"A", "12", "8", "15"}.
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第二套调弦数据
     */
    public String[] XianXuTwo(int position){
        String[] string=new String[]{"D","5","8","5"};
        // Uses the same layout as the first set but with G in place of the sharp F, and the last
        // column starts at 5, so XianXuTwo(3) returns {"A", "12", "8", "12"}.
        String[] string0={"D","E","G","A","B","d","e","g","a","b","d1","e1","g1","a1","b1","d2","e2","g2","a2","b2","d3"};
        String[] string1={"5","7","10","12","14","5","7","10","12","14","5","7","10","12","14","5","7","10","12","14","5"};
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        String[] string3={"5","6","11","12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第三套调弦数据
     */
    public String[] XianXuThree(int position){
        String[] string=new String[]{"D","5","8","12"};
        // The lower-case group begins at index 4 with c, and the third column drops from 8 to 4 at
        // that same index rather than at 5, so XianXuThree(4) gives {"c", "3", "4", "21"}.
        String[] string0={"D","E","G","A","c","d","e","g","a","c1","d1","e1","g1","a1","c2","d2","e2","g2","a2","c3","d3"};
        String[] string1={"5","7","10","12","3","5","7","10","12","3","5","7","10","12","3","5","7","10","12","3","5"};
        String[] string2={"8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5","0.5"};
        String[] string3={"12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51","52"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第四套调弦数据
     */
    public String[] XianXuFour(int position){
        String[] string=new String[]{"D","5","8","6"};
        String[] string0={"D","F","G","A","c","d","f","g","a","c1","d1","f1","g1","a1","c2","d2","f2","g2","a2","c3","d3"};
        String[] string1={"5","8","10","12","3","5","8","10","12","3","5","8","10","12","3","5","8","10","12","3","5"};
        // As in the third set, this column changes at indices 4, 9, 14 and 19, so the last two
        // positions both return 0.5.
        String[] string2={"8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5","0.5"};
        String[] string3={"6","11","12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第五套调弦数据
     */
    public String[] XianXuFive(int position){
        String[] string=new String[]{"D","5","8","6"};
        // The fourth name of each group is a sharp with both spellings, and the second column
        // holds 13 for it; XianXuFive(8) returns {"♯a/♭b", "13", "4", "31"}.
        String[] string0={"D","F","G","♯A/♭B","c","d","f","g","♯a/♭b","c1","d1","f1","g1","♯a1/♭b1","c2","d2","f2","g2","♯a2/♭b2","c3","d3"};
        String[] string1={"5","8","10","13","3","5","8","10","13","3","5","8","10","13","3","5","8","10","13","3","5"};
        String[] string2={"8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5","0.5"};
        String[] string3={"13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51","52","53"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第六套调弦数据
     */
    public String[] XianXuSix(int position){
        String[] string=new String[]{"♯C/♭D","4","8","13"};
        // Every group starts on a sharp, and index 20 returns {"♯c3/♭d3", "4", "0.5", "53"}.
        String[] string0={"♯C/♭D","E","♯F/♭G","A","B","♯c/♭d","e","♯f/♭g","a","b","♯c1/♭d1","e1","♯f1/♭g1","a1","b1","♯c2/♭d2","e2","♯f2/♭g2","a2","b2","♯c3/♭d3"};
        String[] string1={"4","7","9","12","14","4","7","9","12","14","4","7","9","12","14","4","7","9","12","14","4"};
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        String[] string3={"13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51","52","53"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第七套调弦数据
     */
    public String[] XianXuSeven(int position){
        String[] string=new String[]{"♯C/♭D","4","8","11"};
        // Only F and its lower-case forms appear without the double spelling here; XianXuSeven(2)
        // returns {"F", "8", "8", "13"}.
        String[] string0={"♯C/♭D","♯D/♭E","F","♯G/♭A","♯A/♭B","♯c/♭d","♯d/♭e","f","♯g/♭a","♯a/♭b","♯c1/♭d1","♯d1/♭e1","f1","♯g1/♭a1","♯a1/♭b1","♯c2/♭d2","♯d2/♭e2","f2","♯g2/♭a2","♯a2/♭b2","♯c3/♭d3"};
        String[] string1={"4","6","8","11","13","4","6","8","11","13","4","6","8","11","13","4","6","8","11","13","4"};
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        String[] string3={"11","12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第八套调弦数据
     */
    public String[] XianXuEight(int position){
        String[] string=new String[]{"♯D/♭E","6","8","11"};
        // Groups start on ♯D/♭E with c at the end of each group, where the third column already
        // takes the next smaller value, so index 4 gives {"c", "3", "4", "16"}.
        String[] string0={"♯D/♭E","F","G","♯A/♭B","c","♯d/♭e","f","g","♯a/♭b","c1","♯d1/♭e1","f1","g1","♯a1/♭b1","c2","♯d2/♭e2","f2","g2","♯a2/♭b2","c3","♯d3/♭e3"};
        String[] string1={"6","8","10","13","3","6","8","10","13","3","6","8","10","13","3","6","8","10","13","3","6"};
        String[] string2={"8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5","0.5"};
        String[] string3={"11","12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第九套调弦数据
     */
    public String[] XianXuNine(int position){
        String[] string=new String[]{"♯C/♭D","4","8","6"};
        String[] string0={"♯C/♭D","E","♯F/♭G","♯G/♭A","B","♯c/♭d","e","♯f/♭g","♯g/♭a","b","♯c1/♭d1","e1","♯f1/♭g1","♯g1/♭a1","b1","♯c2/♭d2","e2","♯f2/♭g2","♯g2/♭a2","b2","♯c3/♭d3"};
        String[] string1={"4","7","9","11","14","4","7","9","11","14","4","7","9","11","14","4","7","9","11","14","4"};
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        // The last column starts at 6, so XianXuNine(0) returns {"♯C/♭D", "4", "8", "6"}, the same
        // as the starting array.
        String[] string3={"6","11","12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第十套调弦数据
     */
    public String[] XianXuTen(int position){
        String[] string=new String[]{"♯C/♭D","4","8","5"};
        // Every name in this set is a sharp with both spellings, and the second column runs 4, 6,
        // 9, 11, 13 within each group.
        String[] string0={"♯C/♭D","♯D/♭E","♯F/♭G","♯G/♭A","♯A/♭B","♯c/♭d","♯d/♭e","♯f/♭g","♯g/♭a","♯a/♭b","♯c1/♭d1","♯d1/♭e1","♯f1/♭g1","♯g1/♭a1","♯a1/♭b1","♯c2/♭d2","♯d2/♭e2","♯f2/♭g2","♯g2/♭a2","♯a2/♭b2","♯c3/♭d3"};
        String[] string1={"4","6","9","11","13","4","6","9","11","13","4","6","9","11","13","4","6","9","11","13","4"};
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        String[] string3={"5","6","11","12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第十一套调弦数据
     */
    public String[] XianXuEleven(int position){
        String[] string=new String[]{"C","3","8","13"};
        // Groups begin on a plain C, so indices 0, 5, 10, 15 and 20 give C, c, c1, c2 and c3, each
        // with 3 in the second column.
        String[] string0={"C","♯D/♭E","F","♯G/♭A","♯A/♭B","c","♯d/♭e","f","♯g/♭a","♯a/♭b","c1","♯d1/♭e1","f1","♯g1/♭a1","♯a1/♭b1","c2","♯d2/♭e2","f2","♯g2/♭a2","♯a2/♭b2","c3"};
        String[] string1={"3","6","8","11","13","3","6","8","11","13","3","6","8","11","13","3","6","8","11","13","3"};
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        String[] string3={"13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51","52","53"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

    /**
     * 第十二套调弦数据
     */
    public String[] XianXuTwelve(int position){
        String[] string=new String[]{"♯C/♭D","4","8","12"};
        // Only B and its lower-case forms are plain here; XianXuTwelve(4) returns {"B", "14", "8",
        // "21"}.
        String[] string0={"♯C/♭D","♯D/♭E","♯F/♭G","♯G/♭A","B","♯c/♭d","♯d/♭e","♯f/♭g","♯g/♭a","b","♯c1/♭d1","♯d1/♭e1","♯f1/♭g1","♯g1/♭a1","b1","♯c2/♭d2","♯d2/♭e2","♯f2/♭g2","♯g2/♭a2","b2","♯c3/♭d3"};
        String[] string1={"4","6","9","11","14","4","6","9","11","14","4","6","9","11","14","4","6","9","11","14","4"};
        String[] string2={"8","8","8","8","8","4","4","4","4","4","2","2","2","2","2","1","1","1","1","1","0.5"};
        String[] string3={"12","13","15","16","21","22","23","25","26","31","32","33","35","36","41","42","43","45","46","51","52"};
        string[0]=string0[position];string[1]=string1[position];string[2]=string2[position];string[3]=string3[position];
        return string;
    }

}
