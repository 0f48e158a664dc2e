/*
 * Shows a history list of Chamado records in card_historico cards, each with a date, name, value,
 * status and a round avatar loaded by Picasso. RecyclerView inflates a card and caches its child
 * views in a ViewHolder once, then onBindViewHolder passes the record at each position to prepare,
 * which fills those views. Taps on a card are forwarded, with the current adapter position, to the
 * listener registered through setRecyclerViewOnClickListenerHack.
 */
package br.com.cyroto.helperprofissional.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.extras.RecyclerViewOnClickListenerHack;
import br.com.cyroto.helperprofissional.model.Chamado;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class RecycleHistoricoAdapter extends RecyclerView.Adapter<RecycleHistoricoAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Chamado> itens;
    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;

    public RecycleHistoricoAdapter(Context c, ArrayList<Chamado> objects){
        context = c;
        itens = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecycleHistoricoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed so card_historico's layout params apply, while attachToRoot false
        // leaves adding the view to RecyclerView.
        View v = inflater.inflate(R.layout.card_historico, viewGroup, false);
        RecycleHistoricoAdapter.ViewHolder mvh = new RecycleHistoricoAdapter.ViewHolder(v);
        return mvh;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RelativeLayout aceitar;
        RelativeLayout recusar;
        TextView nome;
        TextView valor;
        TextView data;
        TextView status;
        /**
         * CircleImageView is an ImageView subclass, so Picasso can load into it directly.
         */
        CircleImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            aceitar = (RelativeLayout) itemView.findViewById(R.id.aceitar);
            recusar = (RelativeLayout) itemView.findViewById(R.id.recusar);
            nome = (TextView) itemView.findViewById(R.id.nome);
            valor = (TextView) itemView.findViewById(R.id.valor);
            data = (TextView) itemView.findViewById(R.id.data);
            status = (TextView) itemView.findViewById(R.id.status);
            avatar = (CircleImageView) itemView.findViewById(R.id.profile_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is read from the enclosing adapter at tap time; the position can be
            // NO_POSITION (-1) during a removal.
            if(recyclerViewOnClickListenerHack != null){
                recyclerViewOnClickListenerHack.onClickListener(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecycleHistoricoAdapter.ViewHolder viewHolder, int i) {
        Chamado item = itens.get(i);
        prepare(viewHolder, item, i);
    }

    private void prepare(RecycleHistoricoAdapter.ViewHolder viewHolder, final Chamado item, final int i){
        //inicia Campos
        viewHolder.data.setText(item.getDataFormat());
        viewHolder.nome.setText(item.getName());
        // The value and status are shown exactly as the Chamado returns them, with no formatting
        // done in the adapter.
        viewHolder.valor.setText(item.getServiceValue());
        viewHolder.status.setText(item.getStatus());
        // Reusing the holder cancels the earlier Picasso request on this avatar; the placeholder
        // shows until the new image loads, scaled to fit and centre-cropped.
        Picasso.with(context).load(item.getPathUser())
                .fit()
                .centerCrop()
                .placeholder(R.drawable.ic_account_circle_yellow)
                .into(viewHolder.avatar);
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    public void setRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        recyclerViewOnClickListenerHack = r;
    }
}
