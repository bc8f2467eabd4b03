/*
 * Lists the products named by the launching intent two per row, lets the user tick any of them,
 * and adds the ticked ones to the wishlist. onCreate reads the "products" key list from the intent
 * and the "products" object from Taska.getPackage(), both held in static fields that
 * ProductAdaptor indexes into. Selection lives in productsSelected: the ticker listener toggles
 * keys in it and getView redraws each tick from it, so recycled rows show the right state.
 * clickAddProductsToWishList passes each selected key with its name to WishlistFragment and shows
 * the success frame.
 */
package co.telbenia.taskafree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ProductSelectActivity extends Activity
{
    /**
     * Static, and replaced by each onCreate with the package "products" object.
     */
    static JsonObject productData;
    static ArrayList<String> productsRequired = new ArrayList<String>();
    /**
     * A key's presence marks its product as selected; only the keys are read.
     */
    public HashMap<String , Integer> productsSelected = new HashMap<String, Integer>();

    public View.OnClickListener ticker = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // getView puts both tags on each button: the product key and the tick image of the
            // same half of the row.
            String key = (String)view.getTag(R.id.ticker_key);
            ImageView imageSource = (ImageView)view.getTag(R.id.ticker_imager);

            if (productsSelected.containsKey(key))
            {
                imageSource.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btnoff));
                productsSelected.remove(key);
            }
            else
            {
                imageSource.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btnon));
                productsSelected.put(key , 111);
            }

            Button addButton = (Button)findViewById(R.id.buttonaddproducts);
            // The add button is drawn at half alpha while nothing is selected and at full alpha
            // once anything is.
            if (productsSelected.size() == 0)
            {
                addButton.setAlpha(0.5f);
            }
            else
            {
                addButton.setAlpha(1.0f);
            }
        }
    };

    /**
     * The View parameter fits the signature Android requires of handlers named in a layout's
     * onClick attribute.
     */
    public void clickDismiss(View target)
    {
        finish();
    }

    public void clickAddProductsToWishList(View target)
    {
        // Does nothing while the selection is empty; each selected key must exist in productData
        // with a "name" string.
        if (productsSelected.size() != 0)
        {
            for(String s: productsSelected.keySet())
            {
                WishlistFragment.addToWishlist(s , productData.getAsJsonObject(s).get("name").getAsString());
            }
            FrameLayout f = (FrameLayout)findViewById(R.id.success);
            // The success frame is shown and the selection is kept.
            f.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productselectlayout);

        Taska.applyFont(this);

        ImageButton backButton = (ImageButton)findViewById(R.id.buttonback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        productsSelected.clear();
        // Must be keys into the package "products" object, since getView looks each one up there.
        productsRequired = intent.getStringArrayListExtra("products");

        JsonObject package_ = Taska.getPackage();

        TextView textView = (TextView)findViewById(R.id.toptitle);
        textView.setText(Taska.getSystem("Products Needed For Rig"));

        productData = package_.getAsJsonObject("products");
        Button button2 = (Button)findViewById(R.id.button2);
        button2.setText(Taska.getSystem("Products Added"));

        Button button1 = (Button)findViewById(R.id.buttonaddproducts);
        button1.setText(Taska.getSystem("Add Products To Wishlist"));



        ListView list = (ListView)findViewById(R.id.listView);
        list.setAdapter(new ProductAdaptor());

    }

    public class ProductAdaptor extends BaseAdapter
    {
        @Override
        public int getCount() {
            // Rows hold two products each, rounded up: 5 keys give 3 rows, 4 give 2, and an empty
            // list gives 0.
            return (int)Math.ceil(productsRequired.size() / 2.0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null)
            {
                view = getLayoutInflater().inflate(R.layout.productcell, parent, false);
            }

            // each row shows two products: left and right
            int offset     = position * 2;
            int leftOffset = offset;
            JsonObject dleft  = productData.getAsJsonObject(productsRequired.get(offset));

            TextView lefttextView = (TextView) view.findViewById(R.id.lefttext);
            lefttextView.setText(dleft.get("name").getAsString());
            ImageView leftimageView = (ImageView)view.findViewById(R.id.leftimage);
            InputStream leftimage = Storage.pathFor($.getContext(), dleft.get("image").getAsString()).getInputStream();
            leftimageView.setImageBitmap(BitmapFactory.decodeStream(leftimage));
            IOUtils.closeQuietly(leftimage);
            ImageView leftimageSource = (ImageView)view.findViewById(R.id.lefttick);

            // The tick shows the current selection, not the state the recycled view had.
            if (productsSelected.containsKey(productsRequired.get(leftOffset)))
            {
                leftimageSource.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btnon));
            }
            else
            {
                leftimageSource.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btnoff));
            }

            Button leftbutton = (Button)view.findViewById(R.id.leftbutton);
            // These tags are what ticker reads on click.
            leftbutton.setTag(R.id.ticker_key, productsRequired.get(leftOffset));
            leftbutton.setTag(R.id.ticker_imager, leftimageSource);
            leftbutton.setOnClickListener(ticker);


            RelativeLayout right = (RelativeLayout)view.findViewById(R.id.right);
            // On the last row of an odd count the right half has no product: with 5 keys, row 2
            // has offset 4 and 4 + 1 >= 5, so it is hidden while keeping its space.
            if (offset + 1 >= productsRequired.size())
            {
                right.setVisibility(View.INVISIBLE);
            }
            else
            {
                // Set visible again because a recycled row may arrive with the right half hidden.
                right.setVisibility(View.VISIBLE);

                int rightOffset = offset + 1;
                JsonObject dright  = productData.getAsJsonObject(productsRequired.get(rightOffset));

                TextView righttextView = (TextView) view.findViewById(R.id.righttext);
                righttextView.setText(dright.get("name").getAsString());
                ImageView rightimageView = (ImageView)view.findViewById(R.id.rightimage);
                InputStream rightimage = Storage.pathFor($.getContext(), dright.get("image").getAsString()).getInputStream();
                rightimageView.setImageBitmap(BitmapFactory.decodeStream(rightimage));
                IOUtils.closeQuietly(rightimage);
                ImageView rightimageSource = (ImageView)view.findViewById(R.id.righttick);

                if (productsSelected.containsKey(productsRequired.get(rightOffset)))
                {
                    rightimageSource.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btnon));
                }
                else
                {
                    rightimageSource.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btnoff));
                }

                Button rightbutton = (Button)view.findViewById(R.id.rightbutton);
                rightbutton.setTag(R.id.ticker_key, productsRequired.get(rightOffset));
                rightbutton.setTag(R.id.ticker_imager, rightimageSource);
                rightbutton.setOnClickListener(ticker);

            }

            // The font is applied on every bind, including recycled rows.
            Taska.applyFont((ViewGroup) view);

            return view;
        }
    }



}
