package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.TakenTicketGroup;

//我的票券 fragment 的 fragment 回主要 list item click interface
public interface TicketTakenFragListener_1 {
    //list item click
    void onTakenFragItemClick(int position,TakenTicketGroup data);
}
