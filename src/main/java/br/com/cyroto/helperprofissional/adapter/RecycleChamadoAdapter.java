/*
 * Shows a list of Chamado records as cards built from the card_chamado layout, each filled with a
 * date, name, area and an avatar image loaded by Picasso. RecyclerView calls onCreateViewHolder to
 * inflate a card and look up its child views once, then onBindViewHolder to copy the Chamado at a
 * position into those views through prepare. A tap on a card goes through its ViewHolder to
 * whatever listener was last passed to setRecyclerViewOnClickListenerHack, together with the
 * tapped position.
 */
package br.com.cyroto.helperprofissional.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyroto.helperprofissional.R;
import br.com.cyroto.helperprofissional.extras.RecyclerViewOnClickListenerHack;
import br.com.cyroto.helperprofissional.model.Chamado;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecycleChamadoAdapter extends RecyclerView.Adapter<RecycleChamadoAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so later edits to the caller's list appear once RecyclerView is told of
     * them; getItemCount reads its size on every call.
     */
    private ArrayList<Chamado> itens;
    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;

    public RecycleChamadoAdapter(Context c, ArrayList<Chamado> objects){
        context = c;
        itens = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecycleChamadoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so that the layout's own layout params are applied.
        View v = inflater.inflate(R.layout.card_chamado, viewGroup, false);
        RecycleChamadoAdapter.ViewHolder mvh = new RecycleChamadoAdapter.ViewHolder(v);
        return mvh;
    }

    /**
     * Inner (non-static), so onClick reads the adapter's listener field at click time, and a
     * listener set after cards were created still takes effect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RelativeLayout aceitar;
        RelativeLayout recusar;
        TextView nome;
        TextView profissao;
        TextView data;
        ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            aceitar = (RelativeLayout) itemView.findViewById(R.id.aceitar);
            recusar = (RelativeLayout) itemView.findViewById(R.id.recusar);
            nome = (TextView) itemView.findViewById(R.id.nome);
            profissao = (TextView) itemView.findViewById(R.id.profissao);
            data = (TextView) itemView.findViewById(R.id.data);
            avatar = (ImageView) itemView.findViewById(R.id.profile_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(recyclerViewOnClickListenerHack != null){
                // getAdapterPosition gives the position at the moment of the tap, not at bind
                // time, and can be RecyclerView.NO_POSITION (-1) while the item is being removed.
                recyclerViewOnClickListenerHack.onClickListener(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecycleChamadoAdapter.ViewHolder viewHolder, int i) {
        Chamado item = itens.get(i);
        prepare(viewHolder, item, i);
    }

    private void prepare(RecycleChamadoAdapter.ViewHolder viewHolder, final Chamado item, final int i){
        //inicia Campos
        viewHolder.data.setText(item.getDataFormat());
        viewHolder.nome.setText(item.getName());
        viewHolder.profissao.setText(item.getAreaAtuacao());
        // Picasso cancels any earlier request on this reused ImageView and shows the placeholder
        // until the image arrives; fit waits for the view's measured size before scaling.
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
