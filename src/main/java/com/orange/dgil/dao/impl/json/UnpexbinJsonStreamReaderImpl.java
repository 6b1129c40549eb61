/*
 * Reads the whole stream into memory as UTF-8 text and parses it as one JSON object. Each entry of
 * its "strokes" array becomes a named list of points, all in the constructor, which fills the map
 * once. getModels then only hands that map out. Any JSON error, or a stroke with fewer than two
 * points, surfaces as an IOException, and the stream is closed in every case.
 */
package com.orange.dgil.dao.impl.json;

import android.graphics.PointF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads stroke models from a JSON stream:
 * {"strokes": [{"name": "stroke_right", "points": [[0, 0], [1, 0]]}, ...]}.
 * Points are in any unit; y grows downward, as on screen.
 */
public class UnpexbinJsonStreamReaderImpl
{
   /**
    * Keyed by stroke name in stream order. A later stroke with a repeated name replaces the
    * earlier points but keeps the key's first position.
    */
   private final Map<String, List<PointF>> models = new LinkedHashMap<>();

   public UnpexbinJsonStreamReaderImpl( InputStream in ) throws IOException
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      try
      {
         // Copies chunk by chunk until read returns -1 at the end of the stream.
         for ( int n; ( n = in.read( buffer ) ) > 0; )
         {
            out.write( buffer, 0, n );
         }
         JSONArray strokes = new JSONObject( out.toString( "UTF-8" ) ).getJSONArray( "strokes" );
         for ( int i = 0; i < strokes.length(); i++ )
         {
            JSONObject stroke = strokes.getJSONObject( i );
            JSONArray points = stroke.getJSONArray( "points" );
            List<PointF> model = new ArrayList<>();
            for ( int j = 0; j < points.length(); j++ )
            {
               JSONArray p = points.getJSONArray( j );
               // Only the first two numbers of each point are read and any extra values are
               // ignored. A point with fewer than two numbers throws JSONException, reported as
               // "bad stroke models".
               model.add( new PointF( (float) p.getDouble( 0 ), (float) p.getDouble( 1 ) ) );
            }
            // Checked before the name is read, so optString supplies the name for the message even
            // when it is missing.
            if ( model.size() < 2 )
            {
               throw new IOException( "stroke " + stroke.optString( "name" ) + " needs two points" );
            }
            // getString throws when "name" is absent, which ends up as the IOException below.
            models.put( stroke.getString( "name" ), model );
         }
      }
      catch ( JSONException e )
      {
         throw new IOException( "bad stroke models", e );
      }
      finally
      {
         // Runs on success and on failure, so the caller must not read the stream again.
         in.close();
      }
   }

   /**
    * @return the models by name, in the order of the stream
    */
   public Map<String, List<PointF>> getModels()
   {
      // Returns the map held by this reader, so every call sees the same instance.
      return models;
   }
}
