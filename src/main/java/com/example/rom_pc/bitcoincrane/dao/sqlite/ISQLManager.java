package com.example.rom_pc.bitcoincrane.dao.sqlite;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.Play;

import java.util.List;

public interface ISQLManager {
    void addPlay(Play playsSum);//добавление расчета игры, здесь вычисляем текущий игровой баланс и записываем его в графу

    double getSumPlays();//получить базу рассчетов игры

    /**
     * The seeds only take effect if this runs before the database file exists, since onCreate runs
     * once.
     */
    void check(Play playsSum, Pay... pays);//сохраняет начальные данные и открывает базу, чтобы она была создана

    double getSumPays();//получение данных базы из истории пополнения аккаунтов

    void insertPay(Pay...pays);//запись в базу данных истории пополнения транзакций

    List<Pay> getAllPays();//получение списка транзакций

    /**
     * Returns just the items actually inserted; a title already stored is skipped.
     */
    List<ItemNews> addNewNews(ItemNews...news);//запись в базу данных новостей

    List<ItemNews> getAllNews();//получение списка новостей

    List<ItemNews> getFavNews();//получение списка избранных новостей

    /**
     * Rows are matched by title, so every row with that title changes.
     */
    void changeFavorites(ItemNews news);//записть данных в таблицу новостей об изменении статуса избранный
}
