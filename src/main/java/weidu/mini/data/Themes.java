/*
 * Holds a fixed catalogue of nine reading themes, each with an id from 1 to 9, a background icon
 * and image name, three color values and a sun flag. It answers lookups by id. The constructor
 * fills the list in id order, and the two default getters read fixed positions. The other methods
 * scan for a matching id and stop at the first match. getList also marks the selected theme by
 * mutating the shared Theme objects, so that flag persists across calls on the same instance.
 */
package weidu.mini.data;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.com.R;
import weidu.mini.pojo.Theme;

public class Themes {

    /**
     * Position equals id minus one because themes are added in id order; the default getters rely
     * on that.
     */
    private List<Theme> list = new ArrayList<Theme>();

    /**
     * Index 0 holds id 1, which has sun set to true.
     */
    public Theme defaultSunTheme(){
        return  list.get(0);
    }
    /**
     * Index 4 holds id 5, which has sun set to false. Reordering or removing adds in the
     * constructor changes which theme this returns.
     */
    public Theme defaultNightTheme(){
        return  list.get(4);
    }

    public Themes(){
        Theme theme = new Theme();
        theme.setId(1);
        theme.setBgIcon(R.drawable.read_bg_s_1);
        theme.setBgImage("read_bg_1");
        theme.setForeColor(0xf4f0e4);
        theme.setBackColor(0xDDF4F0E4);
        theme.setFontColor(0xFF000000);
        theme.setSun(true);
        list.add(theme);

        Theme theme1 = new Theme();
        theme1.setId(2);
        theme1.setBgIcon(R.drawable.read_bg_s_2);
        theme1.setBgImage("read_bg_2");
        theme1.setForeColor(0xfff7d3c6);
        theme1.setBackColor(0xEEF7D3C6);
        theme1.setFontColor(0xFF5A0018);
        theme1.setSun(true);
        list.add(theme1);

        Theme theme2 = new Theme();
        theme2.setId(3);
        theme2.setBgIcon(R.drawable.read_bg_s_3);
        theme2.setBgImage("read_bg_3");
        theme2.setForeColor(0xf4f0e4);
        theme2.setBackColor(0xDDF4F0E4);
        theme2.setFontColor(0xFFFFFFFF);
        theme2.setSun(false);
        list.add(theme2);

        Theme theme3 = new Theme();
        theme3.setId(4);
        theme3.setBgIcon(R.drawable.read_bg_s_4);
        theme3.setBgImage("read_bg_4");
        theme3.setForeColor(0xff292829);
        theme3.setBackColor(0xEE292829);
        theme3.setFontColor(0xFFCECFDE);
        theme3.setSun(false);
        list.add(theme3);

        Theme theme4 = new Theme();
        theme4.setId(5);
        theme4.setBgIcon(R.drawable.read_bg_s_5);
        theme4.setBgImage("read_bg_5");
        theme4.setForeColor(0xff422829);
        theme4.setBackColor(0xDD422829);
        theme4.setFontColor(0xFF73655A);
        theme4.setSun(false);
        list.add(theme4);


        // Ids 6 to 9 set a zero icon id and an empty image name and carry only color values; all
        // four have sun set to true.
        Theme theme5 = new Theme();
        theme5.setId(6);
        theme5.setBgIcon(0);
        theme5.setBgImage("");
        theme5.setForeColor(0xffffffff);
        theme5.setBackColor(0xEEFFFFFF);
        theme5.setFontColor(0xFF000000);
        theme5.setSun(true);
        list.add(theme5);

        Theme theme6 = new Theme();
        theme6.setId(7);
        theme6.setBgIcon(0);
        theme6.setBgImage("");
        theme6.setForeColor(0xffdedfde);
        theme6.setBackColor(0xEEDEDFDE);
        theme6.setFontColor(0xFF000000);
        theme6.setSun(true);
        list.add(theme6);

        Theme theme7 = new Theme();
        theme7.setId(8);
        theme7.setBgIcon(0);
        theme7.setBgImage("");
        theme7.setForeColor(0xffefefef);
        theme7.setBackColor(0xEEEFEFEF);
        theme7.setFontColor(0xFF000000);
        theme7.setSun(true);
        list.add(theme7);

        Theme theme8 = new Theme();
        theme8.setId(9);
        theme8.setBgIcon(0);
        theme8.setBgImage("");
        theme8.setForeColor(0xffded3bd);
        theme8.setBackColor(0xEEDED3BD);
        theme8.setFontColor(0xFF000000);
        theme8.setSun(true);
        list.add(theme8);
    }

    /**
     * Linear scan that returns null when no theme has the id. For example, getTheme(10) yields
     * null, so callers must handle a missing theme.
     */
    public Theme getTheme(int id){
        Theme ret = null;
        for(Theme theme : list){
            if(theme.getId() == id){
                ret = theme;
                break;
            }
        }
        return ret;
    }

    /**
     * Sets selected on each theme whose id matches and clears it on all others, then returns the
     * internal list itself, so changes a caller makes to it alter this catalogue. An unknown id
     * leaves every theme unselected.
     */
    public List<Theme> getList(int id){
        for(Theme theme : list){
            if(theme.getId() == id){
                theme.setSelected(true);
            }else{
                theme.setSelected(false);
            }
        }
        return list;
    }

    /**
     * Returns false both for themes with sun unset and for ids that match no theme. For example,
     * isSun(3) and isSun(0) both give false.
     */
    public boolean isSun(int id){
        boolean ret = false;
        for(Theme theme : list){
            if(theme.getId() == id){
                ret = theme.isSun();
                break;
            }
        }
        return ret;
    }
}
