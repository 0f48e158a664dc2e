/*
 * Lists ChamadoLocal records as card_chamado cards, the same layout the Chamado list uses. Each
 * field is read through the record's nested objects: the date and area come from getServiceData,
 * and the name and avatar path from getUsuario. RecyclerView inflates a card and caches its child
 * views in a ViewHolder, then binds the record at each position through prepare. Card taps reach
 * the listener set with setRecyclerViewOnClickListenerHack, along with the tapped position.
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
import br.com.cyroto.helperprofissional.model.ChamadoLocal;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecycleChamadoLocalAdapter extends RecyclerView.Adapter<RecycleChamadoLocalAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied; the item count and each bind read this list directly.
     */
    private ArrayList<ChamadoLocal> itens;
    private RecyclerViewOnClickListenerHack recyclerViewOnClickListenerHack;

    public RecycleChamadoLocalAdapter(Context c, ArrayList<ChamadoLocal> objects){
        context = c;
        itens = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecycleChamadoLocalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, since RecyclerView attaches the view itself, but with the
        // parent so the root's layout params are honoured.
        View v = inflater.inflate(R.layout.card_chamado, viewGroup, false);
        RecycleChamadoLocalAdapter.ViewHolder mvh = new RecycleChamadoLocalAdapter.ViewHolder(v);
        return mvh;
    }

    /**
     * Non-static, so the click handler sees whichever listener the adapter holds when the tap
     * happens.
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
                // The position is looked up at tap time and can be NO_POSITION (-1) if the item is
                // being removed.
                recyclerViewOnClickListenerHack.onClickListener(v, getAdapterPosition());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecycleChamadoLocalAdapter.ViewHolder viewHolder, int i) {
        ChamadoLocal item = itens.get(i);
        prepare(viewHolder, item, i);
    }

    private void prepare(RecycleChamadoLocalAdapter.ViewHolder viewHolder, final ChamadoLocal item, final int i){
        //inicia Campos
        viewHolder.data.setText(item.getServiceData().getDataFormat());
        viewHolder.nome.setText(item.getUsuario().getName());
        viewHolder.profissao.setText(item.getServiceData().getAreaAtuacao());
        // Picasso drops any pending load on this recycled ImageView, shows the placeholder
        // meanwhile, and scales to the measured view size because of fit.
        Picasso.with(context).load(item.getUsuario().getPathUser())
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
