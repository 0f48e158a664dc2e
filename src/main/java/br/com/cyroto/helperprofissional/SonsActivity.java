/*
 * onCreate walks the RingtoneManager cursor of notification sounds and adds one Som per row, with
 * its title and Uri, to sons. RecycleSomAdapter shows sons, and the Salvar listener reads the same
 * list, so the ticks set in the list are what Salvar sees. Leaving with the toolbar arrow sets no
 * result.
 */
package br.com.cyroto.helperprofissional;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import br.com.cyroto.helperprofissional.adapter.RecycleSomAdapter;
import br.com.cyroto.helperprofissional.model.Som;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's notification sounds. Salvar returns the ticked one's Uri, as a string in the
 * "notification" extra, to ConfiguracaoActivity.
 */
public class SonsActivity extends AppCompatActivity {

    /**
     * Shared by the adapter and the Salvar button; the ticks live in these Som objects.
     */
    private List<Som> sons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sons);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Som de notificação");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);

        RingtoneManager ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = ringtoneManager.getCursor();
        while (cursor.moveToNext()) {
            // getRingtoneUri takes the cursor's current position, so each title is paired with the
            // Uri of its own row.
            sons.add(new Som(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), ringtoneManager.getRingtoneUri(cursor.getPosition())));
        }

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecycleSomAdapter(this, sons));

        Button btnSalvar = (Button) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scans in list order, and the first ticked sound wins even if more than one is
                // ticked.
                for (Som som : sons) {
                    if (som.isChecked()) {
                        Intent intent = new Intent();
                        intent.putExtra("notification", som.getUri().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
                // With no sound ticked, the screen stays open and returns nothing.
                Toast.makeText(SonsActivity.this, "Selecione um som", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing without setResult gives the caller Android's default RESULT_CANCELED, so
            // the stored sound is kept.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
