/*
 * Detail item pairing the strings selecedend and num; either stays null until it is set.
 */
package com.alvivio.bean.DetailModel;

public class detail_seleced_item extends DetailBigModel {
    public String selecedend;
    public String num;

    public void setSelecedend(String selecedend) {
        this.selecedend = selecedend;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
