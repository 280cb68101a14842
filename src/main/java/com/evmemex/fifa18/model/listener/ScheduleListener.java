/*
 * Callback that receives the Schedule built for a selection.
 */
package com.evmemex.fifa18.model.listener;

import com.evmemex.fifa18.model.data.Schedule;

public interface ScheduleListener {
    void onScheduleSelected(Schedule schedule);

}
