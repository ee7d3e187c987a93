package jp.obdanor.simeji.egg;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import jp.obdanor.simeji.egg.music.EggMusicServerData;

class MusicServerDataTypeToken extends TypeToken<List<EggMusicServerData>> {
    final EggsRequestTask owner;

    MusicServerDataTypeToken(EggsRequestTask owner) {
        this.owner = owner;
    }
}
