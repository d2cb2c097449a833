package com.galmebex.udntickets.interfaces;

import com.galmebex.udntickets.model.UnTakenTicketGroup;

//我的票券 fragment 的 fragment 回主要 list item click interface
public interface TicketUnTakenFragListener_1 {
    //list item click
    void onUnTakenFragItemClick(int position,UnTakenTicketGroup data);
}
