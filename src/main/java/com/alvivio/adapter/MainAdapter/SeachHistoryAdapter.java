/*
 * Shows search history strings in a RecyclerView using seach_history_item rows, and reports taps
 * through Call.historyCilck with the tapped position. The list is the caller's own and is read on
 * every count and bind, so the caller has to notify the adapter after changing it.
 */
package com.alvivio.adapter.MainAdapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivio.R;
import com.alvivio.Tools.AdaptUtil;

import java.util.List;

public class SeachHistoryAdapter extends RecyclerView.Adapter
       < SeachHistoryAdapter.SeachHistoryHoderl>{
           /**
            * This is a raw List. Each element is cast to String when bound, so every entry has to
            * be a String.
            */
           List dataArray;
    Context context;
    public Call call;

    public void setCall(Call call) {
        this.call = call;
    }

    public SeachHistoryAdapter(List dataArray) {
        this.dataArray=dataArray;
    }

    @NonNull
    @Override
    public SeachHistoryAdapter.SeachHistoryHoderl onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
         // There is only one row type, so the view type i is not used.
         context=viewGroup.getContext();
         View view=LayoutInflater.from(context).inflate(R.layout.seach_history_item,viewGroup,false);
        return new SeachHistoryHoderl(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SeachHistoryAdapter.SeachHistoryHoderl seachHistoryHoderl, final int i) {
        String s =(String)dataArray.get(i);
        seachHistoryHoderl.text.setText(s);
        // The whole history_back container takes the tap. Its listener captures the position i
        // from this bind, and that is the index historyCilck receives.
        seachHistoryHoderl.history_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A Call has to be set before a row is tapped, because it is called directly.
                call.historyCilck(i);
            }
        });



    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

   public class  SeachHistoryHoderl extends RecyclerView.ViewHolder{
        private TextView text;
       private LinearLayout history_back;
        public SeachHistoryHoderl(@NonNull View itemView) {
            super(itemView);
            // AdaptUtil.adapt runs once on each new row before its views are looked up.
            AdaptUtil.adapt(itemView.getContext(), (ViewGroup) itemView);
            text=itemView.findViewById(R.id.seach_text);
            history_back=itemView.findViewById(R.id.history_back);
        }
    }
    /**
     * The host implements this method. The index it gets is the adapter position from the row's
     * most recent bind.
     */
    public interface Call{
        void historyCilck(int index);
    }
}
